// Stand-in for a library's set of event flags (not available here): only the members this app uses.
package eventbus;

public class Flags {
    private final int[] values;

    public Flags(int... values) {
        this.values = values;
    }

    public int size() {
        return values.length;
    }

    public int get(int index) {
        return values[index];
    }
}
