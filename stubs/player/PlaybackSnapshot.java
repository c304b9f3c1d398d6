// Stand-in for a media player library's playback state snapshot (not available here): only the members this app uses.
package player;

public class PlaybackSnapshot {
    public Object trackGroups;
}
