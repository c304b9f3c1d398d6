// Stand-in for a media library's pending-work queue (not available here): only the members this app uses.
package source;

public class SourceQueue {
    public static class Item {
        public Runnable callback;
    }
}
