// Stand-in for a media library's load information (not available here): only the members this app uses.
package source;

public class LoadInfo {
}
