package br.com.dormelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import station.StationServer;

/**
 * Does the host's part for the tests: what Android does and Robolectric leaves out (starting the
 * services the app asks for, startActivityIfNeeded), the station stand-in, and waiting with the
 * paused clock.
 */
public final class AppHost {
    /**
     * Fixed port shared by every test that starts the station; each test stops its server in
     * tearDown before the next one starts it.
     */
    public static final int PORT = 8089;

    private AppHost() {
    }

    public static StationServer startStation() throws Exception {
        // Android creates the providers of the manifest at start; Robolectric leaves it to tests
        Robolectric.setupContentProvider(PicassoProvider.class);
        StationServer server = new StationServer(PORT);
        server.start();
        return server;
    }

    /**
     * Advances the main looper's clock in small steps, letting real threads (Volley, ExoPlayer,
     * the station) run, until the condition holds or thirty seconds of real time have passed.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            // Each round moves the paused clock 10 ms and sleeps 10 ms of real time, so both
            // posted timers and background threads get on; the condition is checked after the
            // clock step.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Hands each start request for the given service to it, as Android would: the service is
     * created on the first one (or given, when it already runs). Returns the running service.
     */
    public static <T extends Service> T startService(Class<T> type, T running) {
        // Drains every started-service intent, so requests for other service types are taken off
        // the queue here and not handed on.
        for (Intent intent : startedServices()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                if (running == null) {
                    running = Robolectric.buildService(type, intent).create().get();
                }
                // Every request gets flags 0 and start id 1.
                running.onStartCommand(intent, 0, 1);
            }
        }
        return running;
    }

    public static java.util.List<Intent> startedServices() {
        java.util.List<Intent> intents = new java.util.ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    /**
     * Android starts the activity that startActivityIfNeeded asks for; Robolectric does not
     * record it, so this shadow hands it on to startActivity, which Robolectric records.
     */
    @Implements(Activity.class)
    public static class HostActivityShadow extends ShadowActivity {
        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
            realActivity.startActivity(intent);
            // Always reports the activity as started.
            return true;
        }
    }

    public static void idle() {
        // Runs what is due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
