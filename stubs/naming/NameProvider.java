// Stand-in for a media library's format-naming interface (not available here): only the members this app uses.
package naming;

import formats.TrackFormat;

public interface NameProvider {
    String describe(TrackFormat trackFormat);
}
