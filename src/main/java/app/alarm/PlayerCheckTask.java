/*
 * Decides on every timer tick whether a stored alarm should ring now and, if one should, tells
 * in-process listeners through a local broadcast. Each run reloads the alarm list into MyService's
 * shared fields. It formats the current moment as an HH:mm string and a Portuguese weekday name,
 * then walks the list testing each alarm's active flag, its flag for today and its time. A match
 * sends a 'player' intent carrying that alarm's vibrate value. A single fired flag on MyService is
 * read before each broadcast, set after it and cleared by a non-matching check.
 */
package app.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.dormelin.AlarmReceiver;
import br.com.dormelin.MyService;

import db.AlarmDataSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Polls the stored alarms on each tick. When one is active for today and due this minute, it sends
 * a "player" intent through LocalBroadcastManager instead of scheduling an AlarmManager broadcast.
 */
public class PlayerCheckTask extends TimerTask {

    /**
     * The service whose runCount, alarms, alarmDataSource and fired flag each run reads and
     * overwrites. These fields live on the service, not on the task, so they persist across runs
     * and are shared by any task built on the same service.
     */
    public final MyService service;

    public PlayerCheckTask(MyService service) {
        this.service = service;
    }

    /**
     * Returns nothing. Its effects are the field writes on the service and at most one broadcast
     * per matching alarm in a run, since each index is visited once.
     */
    @Override
    public void run() {
        this.service.runCount = this.service.runCount + 1;

        final DateFormat sdf = new SimpleDateFormat("HH:mm");
        final AlarmManager am = (AlarmManager) this.service.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        MyService.setAlarmManager(this.service, am);
        final Intent alarmIntent = new Intent(this.service.getApplicationContext(), AlarmReceiver.class);
        // Cleared before reloading. The data source and the read both sit outside the try below,
        // so an exception from either leaves alarms null and ends run() before the loop.
        this.service.alarms = null;
        this.service.alarmDataSource = new AlarmDataSource(this.service.getApplicationContext());

        // The list is replaced on every run rather than kept from the last one, so each tick works
        // on whatever getAlarms returns at that moment.
        this.service.alarms = this.service.alarmDataSource.getAlarms();

        // One Date feeds both the time and the weekday strings, so the two always describe the
        // same instant and cannot disagree across midnight.
        Date currentTime = new Date();

        // Example: at 19:05:42 this yields '19:05'. HH is 24-hour and zero-padded, and seconds are
        // dropped, so every tick inside that minute produces the same string.
        String time = sdf.format(currentTime);

        // The weekday name is formatted in Portuguese whatever the device's locale, so that it
        // matches the names below.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", new Locale("pt", "BR")); // the day of the week spelled out completely
        // Each branch below tests this name by exact equality. If it equals none of the spellings
        // listed, every iteration falls through all the branches and nothing fires that run.
        String day = simpleDateformat.format(currentTime);

        // Catching Exception here means a failure on any alarm ends checking for the rest of the
        // list this run. One example is a null active or weekday flag reaching .equals. The Timer
        // keeps calling run() on later ticks.
        try {

            // The loop runs one index past the end; the resulting exception is swallowed below.
            for (int i = 0; i <= this.service.alarms.size(); i++) {
                // day does not change during the loop, so every iteration takes the same branch.
                // The branches differ only in the spelling they accept and the weekday getter they
                // call.
                if (day.equals("segunda-feira")) {

                    // The flags are strings compared with the literal 'true', so any other stored
                    // value, for example 'True' or '1', counts as off.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getMonday().equals("true")) {
                        // This is an exact string match against the formatted time. A stored
                        // '7:30' never equals the formatted '07:30', so stored times must use the
                        // same zero-padded HH:mm form.
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            // The flag is a single value on MyService shared by all alarms, not
                            // one per alarm, and it is checked here before anything is sent.
                            if (!MyService.isAlarmFired(this.service)) {
                                // Only receivers registered with LocalBroadcastManager for the
                                // 'player' action in this process get this intent. sendBroadcast
                                // queues the delivery rather than running the receivers inside
                                // this call.
                                Intent intent = new Intent("player");
                                // Only the vibrate setting travels with the intent; the alarm's
                                // time and identity are not included.
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                // getInstance returns one manager per process, so calling it again
                                // in each branch reaches the same instance.
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                // The flag stays set until an alarm that is active today is
                                // checked at a time that does not match, after this minute.
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            // This clears the flag, once the minute it was set in is over, so the
                            // alarm can fire again at its next matching minute. Alarms that are
                            // inactive, or not set for today, never reach this line and leave the
                            // flag as it is.
                            MyService.setAlarmFired(this.service, false);
                        }
                    }
                } else if (day.equals("segunda")) {

                    // Monday without the -feira suffix. The body matches the branch above, so both
                    // spellings lead to the getMonday check.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getMonday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }
                } else if (day.equals("terca-feira")) {

                    // Tuesday is accepted in four spellings, with or without the -feira suffix and
                    // with or without the cedilla. All four bodies are the same and consult
                    // getTuesday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getTuesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }
                } else if (day.equals("terca")) {
                    // Tuesday spelled without the cedilla and without -feira.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getTuesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }
                } else if (day.equals("terça-feira")) {
                    // Tuesday with the cedilla and the -feira suffix.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getTuesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }
                } else if (day.equals("terça")) {
                    // Tuesday with the cedilla but no -feira suffix.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getTuesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }
                } else if (day.equals("quarta-feira")) {

                    // Wednesday with the -feira suffix. The next branch takes the bare 'quarta',
                    // and both consult getWednesday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getWednesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }

                } else if (day.equals("quarta")) {

                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getWednesday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }

                } else if (day.equals("quinta-feira")) {

                    // Thursday, in the two spellings with and without -feira, both read through
                    // getThursday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getThursday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }
                } else if (day.equals("quinta")) {
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getThursday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }

                } else if (day.equals("sexta-feira")) {
                    // Friday in the same two forms, read through getFriday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getFriday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }
                } else if (day.equals("sexta")) {
                    // Friday without the suffix.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getFriday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);
                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }

                } else if (day.equals("sabado")) {
                    // Saturday has no -feira form. The two branches accept it with and without the
                    // accent, and both read getSaturday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getSaturday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                // The Saturday and Sunday branches write an error-level log entry
                                // under the tag 'alarm' just before broadcasting; the weekday
                                // branches broadcast without logging.
                                Log.e("alarm", "dispara alarme");

                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);

                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }

                } else if (day.equals("sábado")) {
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getSaturday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {

                                Log.e("alarm", "dispara alarme");

                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);

                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }

                } else if (day.equals("domingo")) {
                    // Sunday has a single accepted spelling and reads getSunday.
                    if (this.service.alarms.get(i).getActive().equals("true") && this.service.alarms.get(i).getSunday().equals("true")) {
                        if (time.equals(this.service.alarms.get(i).getTime())) {

                            if (!MyService.isAlarmFired(this.service)) {
                                Log.e("alarm", "dispara alarme");

                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", this.service.alarms.get(i).getVibrate());
                                LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
                                MyService.setAlarmFired(this.service, true);

                            }
                        } else {
                            MyService.setAlarmFired(this.service, false);
                        }
                    }

                }


            }
        } catch (Exception e) {

        }
    }

}
