// Stand-in for a media player library's MediaEntry type (not available here): only the members this app uses.
package player;

public class MediaEntry {
}
