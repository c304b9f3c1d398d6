// Stand-in for a library's listener set (not available here): only the members this app uses.
package eventbus;

public class ListenerRegistry {
    public interface Event {
        void runStep(Object listener);
    }

    public interface IterationFinishedEvent {
        void bindTracks(Object listener, Flags flags);
    }
}
