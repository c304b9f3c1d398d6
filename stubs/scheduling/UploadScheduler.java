// Stand-in for a library's upload scheduler (not available here): only the members this app uses.
package scheduling;

import eventstore.EventStore;

public class UploadScheduler {
    public final EventStore store = new EventStore();
}
