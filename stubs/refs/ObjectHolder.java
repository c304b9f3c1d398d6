// Stand-in for a library's mutable reference holder (not available here): only the members this app uses.
package refs;

public class ObjectHolder<T> {
    public T value;
}
