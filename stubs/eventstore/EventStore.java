// Stand-in for a library's stored-event database (not available here): only the members this app uses.
package eventstore;

import android.database.Cursor;

import delivery.DeliveryTarget;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
    public List<Object> load(DeliveryTarget target) {
        return new ArrayList<>();
    }

    // Hands the cursor to the function and closes it afterwards.
    public static Object tryWithCursor(Cursor cursor, Function function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public interface Function {
        Object apply(Object obj);
    }
}
