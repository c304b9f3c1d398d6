/*
 * Switches the activity between its online and offline states on each connectivity broadcast. With
 * a network present it restores the title, unlocks the drawer and returns the flipper to the
 * remembered screen; with none it locks the drawer, shows the offline title and screen, and stops
 * playback. isConnected records which state was last applied, so the restore runs only on the
 * first broadcast after a loss.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.dormelin.MainActivity;

public class NetworkStateReceiver extends BroadcastReceiver {

    public MainActivity activity;

    public NetworkStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the only test for being offline; a network that is present but
        // not yet connected counts as online.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            // First broadcast after going offline: the stored title and screen replace the offline
            // ones and the drawer can be opened again.
            if (!activity.isConnected) {
                activity.togglePlayback();
                if (!activity.isPlayerStopped) {
                    activity.togglePlayback();
                }
                activity.toolbarTitle.setText(activity.titleText);
                activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                activity.viewFlipper.setDisplayedChild(activity.currentScreen);
                activity.isConnected = true;
            } else {
                // While already online, a further broadcast changes playback only when the player
                // is not stopped; title, drawer and screen are left as they are.
                if (!activity.isPlayerStopped) {
                    activity.togglePlayback();
                }
            }
        } else {
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            activity.isConnected = false;
            activity.toolbarTitle.setText("SEM CONEXÃO");
            // A playing radio is stopped; a stopped one stays stopped.
            if (!activity.isPlayerStopped) {
                activity.togglePlayback();
            }
            // Child 9 of the flipper, the offline screen, is shown while there is no connection.
            activity.viewFlipper.setDisplayedChild(9);
        }
    }
}
