package br.com.dormelin;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.alarm.Alarm;

import app.alarm.PlayerCheckTask;

import db.AlarmDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {

    public AlarmDataSource alarmDataSource;
    public List<Alarm> alarms;

    public int runCount = 0;
    public boolean alarmFired = false;
    /** The "HH:mm" minute in which an alarm last fired. */
    public String firedTime;

    public Timer timer = new Timer();

    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static AlarmManager setAlarmManager(MyService myService, AlarmManager alarmManager) {
        return alarmManager;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Only an intent with an action sets up the check timer and returns START_STICKY; the null
        // intent of a sticky restart returns START_NOT_STICKY.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            final KeyguardManager.KeyguardLock kl = keyguardManager.newKeyguardLock("IN");
            kl.disableKeyguard();

            // Each such start makes a new Timer and replaces the field; the earlier one is
            // cancelled first, so only one check runs.
            timer.cancel();
            timer = new Timer();

            TimerTask timerTask = new PlayerCheckTask(this);

            // PlayerCheckTask first runs after 3 s, then every 3 s.
            timer.schedule(timerTask, 3000, 3000);

            return START_STICKY;
        }
        return START_NOT_STICKY;
    }

    public static boolean isAlarmFired(MyService myService) {
        return myService.alarmFired;
    }

    public static boolean setAlarmFired(MyService myService, boolean fired) {
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        if (fired) {
            myService.firedTime = time;
        }
        // The flag holds through the minute it was set in: another alarm that does not match
        // that minute must not clear it, or the one that fired would fire again on the next tick.
        myService.alarmFired = fired || time.equals(myService.firedTime);
        return fired;
    }

    @Override
    public void onTaskRemoved(Intent it) {
        // The restart intent carries no action, so it takes the START_NOT_STICKY path and creates
        // no timer.
        Intent intents = new Intent(getApplicationContext(), this.getClass());
        intents.setPackage(getPackageName());
        startService(intents);
        super.onTaskRemoved(it);
    }

}
