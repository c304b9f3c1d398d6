// Stand-in for the ad SDK (not available here): only the member this app calls; shows no ads.
package ads;

import android.content.Context;

public final class AdManager {
    // Set once load has been called.
    public static boolean loaded;

    private AdManager() {
    }

    public static void load(Context context) {
        loaded = true;
    }
}
