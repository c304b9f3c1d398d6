// Stand-in for a media player library's PlaybackSpeed type (not available here): only the members this app uses.
package player;

public class PlaybackSpeed {
}
