// Stand-in for a library's synchronization guard (not available here): only the members this app uses.
package sync;

public interface SynchronizationGuard {
    interface CriticalSection {
        Object fetchData();
    }
}
