// Stand-in for a media library's video size (not available here): only the members this app uses.
package video;

public class VideoDimensions {
    public int width;
}
