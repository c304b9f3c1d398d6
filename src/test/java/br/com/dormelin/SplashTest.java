/*
 * One Robolectric test, run with AppHost's HostActivityShadow, checks that Splash starts nothing
 * at once, opens MainActivity after its delay and subscribes to a messaging topic, and that
 * MainActivity built from that intent starts on the home screen with the play button visible.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import br.painelstream2.renovaguamiranga.R;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostActivityShadow.class)
public class SplashTest {

    @Test
    public void splashOpensMainActivityAfterItsDelay() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Right after setup nothing has been started yet, which shows the start waits for the
        // delay.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The messaging class in use records every subscription in a static list, and the expected
        // topic is "only" followed by the door string.
        assertTrue(FirebaseMessaging.subscribedTopics.contains("only" + splash.get().getString(R.string.door)));

        // Building MainActivity from the captured intent starts it exactly as Splash asked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("INÍCIO", main.toolbarTitle.getText().toString());
        assertEquals(MainActivity.SCREEN_HOME, main.viewFlipper.getDisplayedChild());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_play).getVisibility());
    }
}
