// Stand-in for a library's predicate interface (not available here): only the members this app uses.
package conditions;

public interface Condition {
    boolean test(Object obj);
}
