// Stand-in for a library's event-delivery destination (not available here): only the members this app uses.
package delivery;

public abstract class DeliveryTarget {
    public static Builder builder() {
        return new BasicDeliveryTarget.Builder();
    }

    public interface Builder {
        void setBackendName(String backendName);

        void setPriority(int priority);
    }
}
