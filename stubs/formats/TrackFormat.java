// Stand-in for a media library's track format (not available here): only the members this app uses.
package formats;

public class TrackFormat {
}
