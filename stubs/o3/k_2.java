// Stand-in for an obfuscated event-store class of a bundled library (not available here): only the members this app uses.
package o3;

import android.database.Cursor;

public class k_2 {
    public static final g3.b_2 j = new g3.b_2();

    // Hands the cursor to the function and closes it afterwards.
    public static Object l(Cursor cursor, b_2 function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public interface b_2 {
        Object apply(Object obj);
    }
}
