// Stand-in for a media library's track selections (not available here): only the members this app uses.
package trackselection;

public class TrackSelections {
}
