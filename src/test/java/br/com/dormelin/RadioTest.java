/*
 * Robolectric tests drive MainActivity's play button and the MediaService it starts against a
 * local StationServer, checking the now-playing views, the media session's state and metadata, the
 * offline screen and the sleep timer. Each test gets a fresh station and activity from setUp.
 * clickPlay is the only place that stores the service in radio, and tearDown destroys that service
 * before stopping the station. Where the activity stops the radio by itself, the test calls
 * AppHost.startService again with the same instance before reading the session state.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.dormelin.core.MediaService;
import br.painelstream2.renovaguamiranga.R;

import com.google.android.exoplayer2.Player;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /**
     * The station each test talks to; tests change its coverEnabled and omitKeys fields to shape
     * the replies the app receives.
     */
    StationServer server;
    MainActivity main;
    /**
     * Stays null until the first clickPlay, which is why tearDown checks it before destroying the
     * service.
     */
    MediaService radio;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStation();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // If a test fails before pressing play, radio is still null; the check stops tearDown from
        // throwing a NullPointerException that would hide that failure.
        if (radio != null) {
            radio.onDestroy();
        }
        server.stop();
    }

    void clickPlay() {
        main.playButton.performClick();
        // The click only asks for the service. AppHost.startService gets the current instance
        // (null on the first click), and the service it returns is kept, so a second click reaches
        // the same MediaService.
        radio = AppHost.startService(MediaService.class, radio);
    }

    int state() {
        // Reads the state through the session's own controller, so it shows what MediaService last
        // put on its session rather than what the player reports.
        return radio.mediaSession.getController().getPlaybackState().getState();
    }

    // what the session was last given (Robolectric's MediaController does not read it back)
    MediaMetadataCompat metadata() {
        return radio.metadataBuilder.build();
    }

    @Test
    public void playShowsWhatIsOnAirAndStops() throws Exception {
        clickPlay();
        assertFalse(main.isPlayerStopped);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        // Waits until the player has really opened the station's stream, not just set the session
        // to playing.
        assertTrue(AppHost.waitFor(() -> server.streamClients() > 0));
        // the StreamTitle -> URL_API -> broadcasts -> MainActivity; ArtworkTarget with the cover
        assertTrue(AppHost.waitFor(() -> main.programText.length() > 0
                && main.songText.getText().toString().equals(metadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                && main.coverImage.getDrawable() != null && shadowOf(main.coverImage.getDrawable()).getCreatedFromResId() != R.drawable.icon));
        // Fetches the URL_API reply straight from the station, so the expected values come from
        // the same source the screen was filled from.
        JSONObject now = new JSONObject(new String(new URL(main.getString(R.string.URL_API)).openStream().readAllBytes(), "UTF-8"));
        String song = main.songText.getText().toString();
        // The song must have text on both sides of " - ": "Artist - Title" passes, "Artist-Title"
        // or " - Title" fails.
        assertTrue(song, song.matches(".+ - .+"));
        assertEquals(now.getString("programa"), main.programText.getText().toString());
        assertEquals(now.getString("locutor"), main.hostText.getText().toString());
        // The programme's start time from the reply is kept in shared preferences under this key.
        assertEquals(now.getString("prg_inicio"), main.sharedPrefs.getString("CURRENT_PROGRAMATION_START_TIME", null));
        assertNotNull(metadata().getBitmap(MediaMetadataCompat.METADATA_KEY_ART));
        assertEquals(now.getString("locutor"), metadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertEquals(now.getString("capa_musica"), metadata().getString(MediaMetadataCompat.METADATA_KEY_ART_URI));

        // The second press toggles playback off: the player goes idle, the session reports
        // stopped, and the station eventually sees no stream client.
        clickPlay();
        assertTrue(main.isPlayerStopped);
        assertEquals(Player.STATE_IDLE, radio.player.getPlaybackState());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        assertTrue(AppHost.waitFor(() -> server.streamClients() == 0));
    }

    @Test
    public void replyWithoutAKeyLeavesTheProgrammeAndAnEmptyCoverUsesTheIcon() {
        // Replies now carry no cover and no "programa" key, so the programme update fails while
        // the song update still goes through.
        server.coverEnabled = false;
        server.omitKeys.add("programa");
        String appName = main.getString(R.string.app_name);
        clickPlay();
        // the song broadcast goes out before the missing key; the programme one does not
        assertTrue(AppHost.waitFor(() -> !main.songText.getText().toString().equals(appName)));
        // Because the programme step never completed, the programme, host, stored start time and
        // session title all stay empty or null, and the cover falls back to the app icon.
        assertEquals("", main.programText.getText().toString());
        assertEquals("", main.hostText.getText().toString());
        assertNull(main.sharedPrefs.getString("CURRENT_PROGRAMATION_START_TIME", null));
        assertNull(metadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals(R.drawable.icon, shadowOf(main.coverImage.getDrawable()).getCreatedFromResId());

        // Once the key comes back, the next reply fills the programme, and the song view and the
        // session title agree again.
        server.omitKeys.clear();
        assertTrue(AppHost.waitFor(() -> main.programText.length() > 0
                && main.songText.getText().toString().equals(metadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE))));
        // With covers still disabled, the art URI is the empty string and the art bitmap is built
        // from the icon resource.
        assertEquals("", metadata().getString(MediaMetadataCompat.METADATA_KEY_ART_URI));
        assertEquals(R.drawable.icon, shadowOf(metadata().getBitmap(MediaMetadataCompat.METADATA_KEY_ART)).getCreatedFromResId());
    }

    @Test
    public void offlineShowsItsScreenAndStopsTheRadioThenComesBack() {
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // Kept so the connection can be restored later in the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        clickPlay();
        // The contact screen is opened before going offline, so the end of the test can check the
        // app returns to it and not to the home screen.
        main.findViewById(R.id.menu_contato).performClick();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Clearing the active network alone changes nothing until the connectivity broadcast is
        // sent and idle() lets the receiver run.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        assertEquals(9, main.viewFlipper.getDisplayedChild());
        assertEquals("SEM CONEXÃO", main.toolbarTitle.getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawerLayout.getDrawerLockMode(GravityCompat.START));
        assertTrue(main.isPlayerStopped);
        // The activity stopped the radio by itself, so the same instance is handed to
        // AppHost.startService before the session state is checked.
        AppHost.startService(MediaService.class, radio);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        // nothing starts while offline
        main.playButton.performClick();
        assertTrue(main.isPlayerStopped);
        // No intent with ACTION_PLAY among the started services means the offline tap did not ask
        // the service to play.
        assertTrue(AppHost.startedServices().stream().noneMatch(i -> MediaService.ACTION_PLAY.equals(i.getAction())));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        // After reconnecting, the app shows the screen that was open before it went offline,
        // unlocks the drawer and sets isConnected.
        assertEquals(MainActivity.SCREEN_CONTATO, main.viewFlipper.getDisplayedChild());
        assertEquals("CONTATO", main.toolbarTitle.getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.drawerLayout.getDrawerLockMode(GravityCompat.START));
        assertTrue(main.isConnected);
    }

    @Test
    public void sleepTimerStopsTheRadio() {
        clickPlay();
        main.findViewById(R.id.menu_sleep_timer).performClick();
        main.findViewById(R.id.btn_sleep_15).performClick();
        // Advances the clock 14 of the 15 minutes: about one minute is left, so the countdown
        // reads 01:00 or 00:59, which the 0[01] in the pattern allows for.
        ShadowLooper.idleMainLooper(14, TimeUnit.MINUTES);
        assertFalse(main.isPlayerStopped);
        assertTrue(main.sleepTimerText.getText().toString(), main.sleepTimerText.getText().toString().matches("O rádio desliga em 0[01]:\\d\\d"));

        // The last minute runs out, so the radio stops and the label goes back to its prompt.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertTrue(main.isPlayerStopped);
        assertEquals("Desligar o rádio em:", main.sleepTimerText.getText().toString());
        AppHost.startService(MediaService.class, radio);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
    }
}
