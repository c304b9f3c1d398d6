// Stand-in for a library's session event types (not available here): only the members this app uses.
package sessions;

public class SessionEvents {
    public interface Handler {
        void handle();
    }
}
