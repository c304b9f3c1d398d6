// Stand-in for a library's stored-value-to-priority mapping (not available here): only the members this app uses.
package priority;

public final class PriorityMapping {
    private PriorityMapping() {
    }

    // Priorities are plain ints here, so the stored value is the priority.
    public static int fromValue(int value) {
        return value;
    }
}
