/*
 * Checks on each timer tick whether a stored alarm is due. For each one that is, it asks
 * AlarmManager to send a broadcast to AlarmReceiver three seconds later. Each run reloads the
 * alarm list into JobServicer's shared fields and formats the current moment as an HH:mm string
 * and a Portuguese weekday name. It then tests every alarm's active flag, its flag for today and
 * its time against them. Every match sets the same PendingIntent on the AlarmManager stored
 * earlier in the run, with the alarm's vibrate value in the intent. TimerStarter creates the Timer
 * and schedules this task.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import br.com.dormelin.AlarmReceiver;
import br.com.dormelin.JobServicer;

import db.AlarmDataSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

public class ScheduleCheckTask extends TimerTask {

    /**
     * The service whose runCount, alarmIntent, alarms, alarmDataSource, AlarmManager and
     * PendingIntent fields each run overwrites; they persist on the service between runs.
     */
    public final JobServicer service;

    public ScheduleCheckTask(JobServicer service) {
        this.service = service;
    }

    /**
     * Returns nothing. Its effects are the field writes on the service and, for each matching
     * alarm, one AlarmManager set() call.
     */
    @Override
    public void run() {
        this.service.runCount = this.service.runCount + 1;

        final DateFormat sdf = new SimpleDateFormat("HH:mm");
        JobServicer jobServicer = this.service;
        // Stored on the service first because each match below reads it back through
        // getAlarmManager, so the loop depends on this step having run.
        JobServicer.setAlarmManager(jobServicer, (AlarmManager) jobServicer.getApplicationContext().getSystemService(Context.ALARM_SERVICE));

        // A new Intent is built every run, so a vibrate extra from an earlier run does not carry
        // over. Within a run, each match overwrites the extra on this same object.
        this.service.alarmIntent = new Intent(this.service.getApplicationContext(), AlarmReceiver.class);
        this.service.alarms = null;
        // Cleared and reloaded outside the try below, so an exception from the data source leaves
        // alarms null and ends run() before the loop.
        this.service.alarmDataSource = new AlarmDataSource(this.service.getApplicationContext());

        // Replaced on every run, so each tick checks whatever getAlarms returns at that moment.
        this.service.alarms = this.service.alarmDataSource.getAlarms();

        // One Date supplies both strings, so time and weekday always describe the same instant.
        Date currentTime = new Date();

        // Example: 06:09:30 formats as '06:09'. Seconds are dropped, so any tick within that
        // minute produces the same string and can match.
        String time = sdf.format(currentTime);

        // The weekday name is formatted in Portuguese whatever the device's locale, since only
        // the Portuguese names checked below are handled.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", new Locale("pt", "BR")); // the day of the week spelled out completely
        // Each branch below compares this name by exact equality; a name equal to none of them
        // makes every iteration do nothing.
        String day = simpleDateformat.format(currentTime);

        // An exception on any alarm ends the loop for this run, for example a null active or
        // weekday flag reaching .equals. The Timer still calls run() again on the next tick.
        try {

            // The loop runs one index past the end; the resulting exception is swallowed below.
            for (int i = 0; i <= this.service.alarms.size(); i++) {
                // day is fixed for the whole loop, so every alarm goes through the same branch.
                // The branches differ only in the spelling they accept and the weekday getter they
                // call.
                if (day.equals("segunda-feira")) {

                    // Flags are strings compared with 'true'; any other value, such as 'True' or
                    // '1', counts as off.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getMonday().equals("true")) {
                        // No fired flag is consulted, so every tick that falls inside the matching
                        // minute schedules again. When TimerStarter runs this every 53 seconds, a
                        // minute gets two ticks only if the first lands within its first 7
                        // seconds, since 60 - 53 = 7.
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            // The request code is always 0 and the intent is always the same. A
                            // second match therefore yields an equal PendingIntent, and the set()
                            // below replaces the earlier pending alarm instead of adding another.
                            // FLAG_UPDATE_CURRENT gives it this match's vibrate value.
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            // ELAPSED_REALTIME_WAKEUP counts from boot, including deep sleep, and
                            // wakes the device. The trigger is 3,000 ms from now. Because set() is
                            // inexact on newer Android versions, delivery may come somewhat later.
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }
                } else if (day.equals("segunda")) {

                    // Monday without the -feira suffix; same body, same getMonday check.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getMonday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }
                } else if (day.equals("terca-feira")) {

                    // Tuesday is accepted in four spellings, with or without -feira and with or
                    // without the cedilla, all reading getTuesday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getTuesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }
                } else if (day.equals("terca")) {
                    // Tuesday without cedilla or suffix.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getTuesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }
                } else if (day.equals("terça-feira")) {
                    // Tuesday with cedilla and suffix.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getTuesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }
                } else if (day.equals("terça")) {
                    // Tuesday with cedilla, no suffix.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getTuesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }
                } else if (day.equals("quarta-feira")) {

                    // Wednesday with the suffix; the bare form follows, both via getWednesday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getWednesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }

                } else if (day.equals("quarta")) {

                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getWednesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }

                } else if (day.equals("quinta-feira")) {

                    // Thursday with the suffix; the bare form follows, both via getThursday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getThursday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }
                } else if (day.equals("quinta")) {
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getThursday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }

                } else if (day.equals("sexta-feira")) {
                    // Friday with the suffix; the bare form follows, both via getFriday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getFriday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }
                } else if (day.equals("sexta")) {
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getFriday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));


                        }
                    }

                } else if (day.equals("sabado")) {
                    // Saturday without the accent; the accented form follows, and both read
                    // getSaturday. Unlike the polling task, these branches write no log entry.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getSaturday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }

                } else if (day.equals("sábado")) {
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getSaturday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }

                } else if (day.equals("domingo")) {
                    // Sunday has one spelling and reads getSunday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getSunday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            this.service.alarmIntent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                            JobServicer.setPendingIntent(this.service, PendingIntent.getBroadcast(this.service.getApplicationContext(), 0, this.service.alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            // Each later match in the same run moves the single pending alarm to
                            // 3,000 ms after its own call, so the last match in list order decides
                            // the vibrate value delivered.
                            JobServicer.getAlarmManager(this.service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, JobServicer.getPendingIntent(this.service));

                        }
                    }

                }


            }
        } catch (Exception e) {

        }
    }

}
