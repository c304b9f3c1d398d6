// Stand-in for a library's callback interface (not available here): only the members this app uses.
package eventbus;

public interface Action {
    void perform(Object obj);
}
