/*
 * Runs the app's normal start path in one method: Splash's delay, MainActivity from the intent
 * Splash started, a play press, and a wait for the song and programme views to change. The decor
 * view is then drawn into an ARGB bitmap that is saved as PNG, the shown texts are printed,
 * playback is switched off through the same service instance, and the station is stopped in
 * finally.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import br.com.dormelin.AppHost;
import br.com.dormelin.MainActivity;
import br.com.dormelin.Splash;
import br.com.dormelin.core.MediaService;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import station.StationServer;

/**
 * Starts the app as Android would, under Robolectric: Splash opens MainActivity, the radio plays
 * from the station stand-in, and the screen is written to target/screen.png. Not part of the test
 * run; README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostActivityShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StationServer station = AppHost.startStation();
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            main.playButton.performClick();
            MediaService radio = AppHost.startService(MediaService.class, null);
            CharSequence before = main.songText.getText();
            // The result of waitFor is not checked, so the screenshot and printout happen even if
            // the now-playing data never arrived.
            AppHost.waitFor(() -> !main.songText.getText().equals(before) && main.programText.length() > 0);

            View screen = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode is what
            // makes draw() put real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the target folder must already
            // exist there or the stream cannot be opened.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("toolbar title: " + main.toolbarTitle.getText());
            System.out.println("now playing: " + main.songText.getText() + " | " + main.programText.getText()
                    + " | " + main.hostText.getText());
            System.out.println("screenshot: target/screen.png");
            main.togglePlayback();
            // The service that played is passed again so the stop from togglePlayback reaches it
            // before the station goes away.
            AppHost.startService(MediaService.class, radio);
        } finally {
            station.stop();
        }
    }
}
