// Stand-in for an obfuscated class of a bundled library (not available here): only the members this app uses.
package y1;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    // Reads the first column of every row into a list.
    public static final o3.k_2.b_2 f = new o3.k_2.b_2() {
        @Override
        public Object apply(Object obj) {
            Cursor cursor = (Cursor) obj;
            List<Object> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                rows.add(cursor.getLong(0));
            }
            return rows;
        }
    };
}
