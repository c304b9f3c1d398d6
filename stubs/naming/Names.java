// Stand-in for a media library's format-naming helper (not available here): only the members this app uses.
package naming;

import formats.TrackFormat;

public final class Names {
    private Names() {
    }

    public static String of(TrackFormat trackFormat) {
        return String.valueOf(trackFormat);
    }
}
