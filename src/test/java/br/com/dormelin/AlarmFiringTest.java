/*
 * Drives the alarm path under Robolectric on top of one stored alarm that is active, vibrating and
 * enabled for all seven days. The helpers rewrite columns of every stored row and read back what
 * AlarmManager holds. The tests cover four things: the two scheduling tasks register an
 * AlarmReceiver broadcast only for an alarm that is active, enabled today and due this minute;
 * firing that broadcast opens Alarme; restarted services and stopped jobs cancel their timers;
 * PlayerCheckTask sends "player" once per fired minute while MainActivity starts MediaService.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.alarm.PlayerCheckTask;
import app.alarm.ScheduleAlarmTask;
import app.alarm.ScheduleCheckTask;

import br.com.dormelin.core.MediaService;
import br.painelstream2.renovaguamiranga.R;

import com.squareup.picasso.PicassoProvider;

import db.AlarmDataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostActivityShadow.class)
public class AlarmFiringTest {
    /**
     * Index order matches Calendar.DAY_OF_WEEK minus one, where Sunday is 1; today() relies on
     * this.
     */
    static final String[] DAYS = {"domingo", "segunda", "terca", "quarta", "quinta", "sexta", "sabado"};
    Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so these fields are set up on that test's
     * application.
     */
    AlarmDataSource alarms = new AlarmDataSource(app);
    ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    Locale locale;

    @Before
    public void english() {
        // a device set to English: the tasks compare Portuguese weekday names all the same
        locale = Locale.getDefault();
        // The previous default is saved so restoreLocale can put it back.
        Locale.setDefault(Locale.US);
        ContentValues row = new ContentValues();
        for (String day : DAYS) {
            row.put(day, "true");
        }
        row.put("marcador", "");
        row.put("vibrar", "true");
        row.put("is_active", "true");
        // hora is left null here, and each test sets it before running a task.
        alarms.database.insert("despertador", null, row);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Sets a column of the stored alarms; "hora" gets the time the given minutes from now. */
    void set(String column, Object value) {
        ContentValues values = new ContentValues();
        // "hora" turns a minute offset into a clock time; for example, 0 at 14:30 stores "14:30".
        // Every other value is stored with toString.
        values.put(column, column.equals("hora") ? inMinutes((Integer) value) : value.toString());
        // The null where clause updates every row, including any second alarm a test has inserted.
        alarms.database.update("despertador", values, null, null);
    }

    String inMinutes(int minutes) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat("HH:mm").format(now.getTime());
    }

    String today() {
        // DAY_OF_WEEK runs 1 to 7, so subtracting 1 indexes DAYS; Sunday gives "domingo".
        return DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    Intent scheduled() {
        // getNextScheduledAlarm removes the alarm it returns, so each check sees only what the
        // latest run scheduled, and null means nothing is pending.
        ShadowAlarmManager.ScheduledAlarm alarm = alarmManager.getNextScheduledAlarm();
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void scheduleTasksSetTheBroadcastOfAnAlarmDueNow() {
        ServiceNoDelay noDelay = Robolectric.buildService(ServiceNoDelay.class).create().get();
        JobServicer job = Robolectric.buildService(JobServicer.class).create().get();
        // Both tasks face the same cases: due now with each vibrate value, then inactive, one
        // minute ahead, and disabled today. Each case returns to the starting values for the next
        // task.
        for (TimerTask task : new TimerTask[]{new ScheduleAlarmTask(noDelay), new ScheduleCheckTask(job)}) {
            for (String vibrate : new String[]{"true", "false"}) {
                set("vibrar", vibrate);
                set("hora", 0);
                task.run();
                Intent sent = scheduled();
                assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());
                // The stored vibrar text is passed through unchanged as the "vibrate" extra.
                assertEquals(vibrate, sent.getStringExtra("vibrate"));
            }
            set("is_active", "false");
            set("hora", 0);
            task.run();
            assertNull(scheduled());
            set("is_active", "true");
            set("hora", 1);
            task.run();
            assertNull(scheduled());
            set(today(), "false");
            set("hora", 0);
            task.run();
            assertNull(scheduled());
            set(today(), "true");
        }
    }

    @Test
    public void theAlarmOpensAlarmeWhichVibratesOnlyWhenAskedAndSwipesBack() {
        ServiceNoDelay noDelay = Robolectric.buildService(ServiceNoDelay.class).create().get();
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        for (String vibrate : new String[]{"false", "true"}) {
            set("vibrar", vibrate);
            set("hora", 0);
            new ScheduleAlarmTask(noDelay).run();
            // peekNextScheduledAlarm leaves the alarm in place, and fireAlarm sends its pending
            // intent.
            alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
            AppHost.idle();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(Alarme.class.getName(), open.getComponent().getClassName());
            // Alarme is expected to show the current clock time.
            String time = new SimpleDateFormat("HH:mm").format(new Date());
            Alarme alarme = Robolectric.buildActivity(Alarme.class, open).setup().get();
            assertEquals(time, ((TextView) alarme.findViewById(R.id.text_alarme_hora)).getText().toString());
            if (vibrate.equals("true")) {
                // Vibration is polled for with AppHost.waitFor, while its absence is checked once.
                assertTrue(AppHost.waitFor(vibrator::isVibrating));
            } else {
                assertFalse(vibrator.isVibrating());
            }

            // The swipe button starts MainActivity and finishes Alarme.
            alarme.findViewById(R.id.swipe_btn).performClick();
            Intent back = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            assertTrue(alarme.isFinishing());
        }
    }

    @Test
    public void aServiceStartedAgainCancelsItsTimerAndAStoppedJobReleasesItsTimerAndWakeLock() {
        MyService player = Robolectric.buildService(MyService.class).create().get();
        ServiceNoDelay noDelay = Robolectric.buildService(ServiceNoDelay.class).create().get();
        player.onStartCommand(new Intent("start"), 0, 1);
        noDelay.onStartCommand(null, 0, 1);
        // The timers from the first start are kept so the test can check that the second start
        // cancelled them.
        Timer[] first = {player.timer, noDelay.timer};
        player.onStartCommand(new Intent("start"), 0, 2);
        noDelay.onStartCommand(null, 0, 2);
        for (Timer timer : first) {
            // a cancelled timer takes no more tasks
            assertThrows(IllegalStateException.class, () -> timer.schedule(new PlayerCheckTask(player), 60000));
        }
        // The second timers are cleaned up so they don't keep running after the test.
        player.timer.cancel();
        noDelay.onDestroy();

        JobServicer job = Robolectric.buildService(JobServicer.class).create().get();
        // The wake lock is held right after onStartJob, but the timer only appears later, so the
        // test waits for it.
        job.onStartJob(null);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertTrue(AppHost.waitFor(() -> job.timer != null));
        // Stopping the job releases the lock and cancels the timer.
        job.onStopJob(null);
        assertFalse(lock.isHeld());
        assertThrows(IllegalStateException.class, () -> job.timer.schedule(new ScheduleCheckTask(job), 60000));
    }

    @Test
    public void playerCheckSendsPlayerOnceAMinuteAndMainActivityStartsTheRadio() {
        // ads may come from a station that other tests run on the port
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Setting up MainActivity starts ServiceNoDelay, then MyService with action "start", and
        // schedules JobServicer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Intent> started = AppHost.startedServices();
        assertEquals(ServiceNoDelay.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(MyService.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("start", started.get(1).getAction());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(JobServicer.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        // A one-element array lets the anonymous receiver update a count that the test reads.
        int[] players = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                players[0]++;
            }
        }, new IntentFilter("player"));
        MyService service = Robolectric.buildService(MyService.class).create().get();
        PlayerCheckTask task = new PlayerCheckTask(service);
        set("hora", 0);
        // Two runs in the same minute give one broadcast. The same runs start MediaService with
        // ACTION_PLAY and leave MainActivity's isPlayerStopped false.
        task.run();
        task.run();
        AppHost.idle();
        assertEquals(1, players[0]);
        Intent play = AppHost.startedServices().get(0);
        assertEquals(MediaService.class.getName(), play.getComponent().getClassName());
        assertEquals(MediaService.ACTION_PLAY, play.getAction());
        assertFalse(main.isPlayerStopped);

        // another alarm for today at another time leaves it fired for the rest of the minute
        ContentValues other = new ContentValues();
        // Only today, hora and is_active are filled for this second row.
        other.put(today(), "true");
        other.put("hora", inMinutes(30));
        other.put("is_active", "true");
        alarms.database.insert("despertador", null, other);
        task.run();
        task.run();
        AppHost.idle();
        assertEquals(1, players[0]);

        // once the minute has passed, the alarm may go off again
        service.firedTime = inMinutes(-1);
        task.run();
        task.run();
        AppHost.idle();
        assertEquals(2, players[0]);
    }
}
