// Stand-in for a media player library's player interface (not available here): only the members this app uses.
package player;

import trackselection.TrackSelections;

public interface MediaPlayerApi {
    class Commands {
    }

    interface EventListener {
        void onSeekProcessed();

        void onTracksChanged(Object trackGroups, TrackSelections trackSelections);
    }
}
