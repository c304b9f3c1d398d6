// Stand-in for a library's version component (not available here): only the members this app uses.
package versioning;

public class VersionComponent {
    public interface VersionExtractor {
        String extract(Object obj);
    }
}
