// Stand-in for a library's event-delivery destination (not available here): only the members this app uses.
package delivery;

public class BasicDeliveryTarget extends DeliveryTarget {
    private final String backendName;
    private final int priority;
    private final byte[] extras;

    BasicDeliveryTarget(String backendName, int priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static class Builder implements DeliveryTarget.Builder {
        private String backendName;
        private int priority;
        public byte[] extras;

        @Override
        public void setBackendName(String backendName) {
            this.backendName = backendName;
        }

        @Override
        public void setPriority(int priority) {
            this.priority = priority;
        }

        public BasicDeliveryTarget build() {
            return new BasicDeliveryTarget(backendName, priority, extras);
        }
    }
}
