// Stand-in for a media library's analytics collector (not available here): only the members this app uses.
package analytics;

import android.util.SparseArray;

public class AnalyticsHub {
    public final SparseArray<PlaybackObserver.EventInfo> eventInfos = new SparseArray<>();
}
