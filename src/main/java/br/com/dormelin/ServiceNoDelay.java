/*
 * A started service that, on each start command, replaces its Timer and schedules a
 * ScheduleAlarmTask to run every 3 seconds after a 3-second delay. The task receives the service
 * itself, and the static get/set helpers expose its alarmManager and pendingIntent fields by
 * instance. On destroy, the service broadcasts a "RestartSensor" action, then cancels and drops
 * the timer.
 */
package br.com.dormelin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.alarm.Alarm;
import app.alarm.ScheduleAlarmTask;

import db.AlarmDataSource;

import java.util.List;
import java.util.Timer;

public class ServiceNoDelay extends Service {



    /**
     * Static accessors that read or write the given instance's fields; each setter returns the
     * value it stored.
     */
    public static AlarmManager getAlarmManager(ServiceNoDelay serviceNoDelay) {

        return serviceNoDelay.alarmManager;

    }



    public static AlarmManager setAlarmManager(ServiceNoDelay serviceNoDelay, AlarmManager alarmManager) {

        serviceNoDelay.alarmManager = alarmManager;

        return alarmManager;

    }



    public static PendingIntent getPendingIntent(ServiceNoDelay serviceNoDelay) {

        return serviceNoDelay.pendingIntent;

    }



    public static PendingIntent setPendingIntent(ServiceNoDelay serviceNoDelay, PendingIntent pendingIntent) {

        serviceNoDelay.pendingIntent = pendingIntent;

        return pendingIntent;

    }



    public int retryCount = 0;

    public PendingIntent pendingIntent;

    public AlarmManager alarmManager;

    public Intent intent;

    public List<Alarm> entries;



    public AlarmDataSource config;

    public Timer timer;



    public void onDestroy() {

        super.onDestroy();



        Log.i("EXIT", "ondestroy!");

        // Sent on every destroy, before the timer is stopped.
        Intent broadcastIntent = new Intent("ac.in.ActivityRecognition.RestartSensor");

        sendBroadcast(broadcastIntent);



        if (timer != null) {

            timer.cancel();

            timer = null;

        }

    }



    public int onStartCommand(Intent intent, int flags, int startid) {

        super.onStartCommand(intent, flags, startid);

        // A second start replaces the timer; the earlier one is cancelled so only one runs.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // The first run comes 3000 ms after the start command, then one every 3000 ms, on the
        // Timer's background thread rather than the main thread.
        timer.schedule(new ScheduleAlarmTask(this), 3 * 1000, 3 * 1000);



        // The system recreates the service after killing it.
        return START_STICKY;

    }



    public IBinder onBind(Intent intent) {

        // Returning null rejects binding; the service works only when started.
        return null;

    }

}
