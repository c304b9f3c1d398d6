/*
 * Static state shared across the process: title and artist start empty, while activity and
 * controller start null.
 */
package app.playback;

import android.support.v4.media.session.MediaControllerCompat;

import br.com.dormelin.MainActivity;

public class PlayerState {
    public static String currentTitle = "";
    public static String currentArtist = "";
    public static MainActivity activity;
    public static MediaControllerCompat mediaController;
}
