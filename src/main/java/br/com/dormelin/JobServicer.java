/*
 * Job service that holds a partial wake lock while a job runs and hands the work to a TimerStarter
 * on a new thread, passing the service itself. The public fields are the state that the starter
 * and the static accessors share. onStopJob cancels whatever Timer is in the timer field and
 * releases the lock.
 */
package br.com.dormelin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import app.alarm.Alarm;

import app.alarm.TimerStarter;

import db.AlarmDataSource;

import java.util.List;
import java.util.Timer;

public class JobServicer extends JobService {

    public Timer timer;
    public List<Alarm> alarms;

    public AlarmDataSource alarmDataSource;
    public AlarmManager alarmManager;
    public PendingIntent pendingIntent;

    public Intent alarmIntent;
    public Context context;


    public int runCount = 0;
    public String wakeLockTag = "wakes";
    public PowerManager.WakeLock wakeLock;


    /**
     * The static getters and setters read or write the servicer's fields; each setter returns the
     * value it stored, so a call can be used as an expression.
     */
    public static AlarmManager getAlarmManager(JobServicer servicer) {
        return servicer.alarmManager;
    }

    public static AlarmManager setAlarmManager(JobServicer servicer, AlarmManager alarmManager) {
        servicer.alarmManager = alarmManager;
        return alarmManager;
    }

    public static PendingIntent getPendingIntent(JobServicer servicer) {
        return servicer.pendingIntent;
    }

    public static PendingIntent setPendingIntent(JobServicer servicer, PendingIntent pendingIntent) {
        servicer.pendingIntent = pendingIntent;
        return pendingIntent;
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // Set before the worker thread starts, so the starter can read the field.
        context = this;
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The partial wake lock keeps the CPU running while the job runs; it is taken without a
        // timeout and released when the job is stopped.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
        wakeLock.acquire();
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        // The work runs off the main thread, so onStartJob can return promptly.
        Thread t = new Thread(new TimerStarter(JobServicer.this));
        t.start();

        // Returning true tells the system the job's work goes on after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // The job's check timer ends with the job; the next start of the periodic job makes another.
        if (timer != null) {
            timer.cancel();
        }
        // The isHeld check avoids releasing a lock that is not held, which throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Returning true asks the system to reschedule the job.
        return true;
    }

}
