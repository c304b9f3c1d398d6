// Stand-in for a library's stored-event database (not available here): only the members this app uses.
package eventstore;

import delivery.DeliveryTarget;
import encoding.Encoding;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
    public static final Encoding encoding = new Encoding();

    public List<Object> load(DeliveryTarget target) {
        return new ArrayList<>();
    }

    public interface Function {
        Object apply(Object obj);
    }
}
