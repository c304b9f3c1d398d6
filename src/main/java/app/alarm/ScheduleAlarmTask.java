/*
 * Compares stored alarms with the current minute and weekday each time a Timer runs it, and
 * schedules an AlarmReceiver broadcast for each match. Each run reloads the alarms from
 * AlarmDataSource, formats the time as HH:mm and the weekday in Portuguese, then walks the entries
 * testing the active flag, the flag for today's weekday and an exact time match. A match puts the
 * entry's vibrate value in the shared Intent and sets a wakeup alarm three seconds ahead. The
 * AlarmManager, Intent, data source, entry list and PendingIntent of each run are written into
 * fields of the service.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import br.com.dormelin.AlarmReceiver;
import br.com.dormelin.ServiceNoDelay;

import db.AlarmDataSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

/**
 * run() executes on the thread of the Timer it is scheduled on, so the database read and
 * AlarmManager calls happen there.
 */
public class ScheduleAlarmTask extends TimerTask {

  /**
   * Service whose public fields receive each run's state, replacing what the previous run left
   * there.
   */
  public final ServiceNoDelay service;

  public ScheduleAlarmTask(ServiceNoDelay service) {
    this.service = service;
  }

  @Override
  public void run() {
    // Counts runs; it grows at the start of every run, whether or not any alarm matches.
    service.retryCount++;

    // The comparison below needs the stored time as two-digit 24-hour text, such as "07:05".
    DateFormat formatoHora = new SimpleDateFormat("HH:mm");
    // The AlarmManager and receiver Intent are fetched anew on each run rather than kept from the
    // last one.
    ServiceNoDelay.setAlarmManager(service, (AlarmManager)service.getApplicationContext().getSystemService(Context.ALARM_SERVICE));
    // A fresh Intent per run, so a vibrate extra from an earlier run is not carried over.
    service.intent = new Intent(service.getApplicationContext(), AlarmReceiver.class);
    service.entries = null;
    service.config = new AlarmDataSource(service.getApplicationContext());
    // Reading the alarms on every run picks up alarms added, edited or switched off since the last
    // run.
    service.entries = service.config.getAlarms();

    // One Date feeds both the time and the weekday, so both describe the same instant.
    Date date = new Date();
    String hora = formatoHora.format(date);

    // The full weekday name is formatted in Portuguese, whatever the device's locale, so that it
    // matches the names below.
    SimpleDateFormat daysGet = new SimpleDateFormat("EEEE", new Locale("pt", "BR"));
    String realDay = daysGet.format(date);
    // Any exception thrown while scanning is caught and ignored: the run stops at that entry and
    // alarms already set earlier in the run stay set. A null from getActive() or from a weekday
    // getter ends the run this way, through a NullPointerException.
    try {
      // The weekday branch is chosen again for every entry; only the branch matching realDay runs
      // its check.
      for (int i = 0; i <= service.entries.size(); i++) {

        // Each weekday is accepted under more than one spelling, with and without "-feira" and
        // with and without accents, and every spelling of a day runs the same check on that day's
        // flag.
        if (realDay.equals("segunda-feira")) {
          // Flags are stored as text, and only the exact text "true" counts as on; "TRUE" or "1"
          // count as off.
          if (service.entries.get(i).getActive().equals("true")) {
            // Only today's flag is tested, so an entry with no weekday flag set never matches.
            if (service.entries.get(i).getMonday().equals("true")) {
              // The time must match exactly as text, so an entry stored as "7:05" never matches
              // "07:05", and a null time gives false without an exception. A match is possible
              // only during that one minute, so a Timer period longer than a minute can miss it.
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                // Request code 0 and the same Intent for every match mean each new PendingIntent
                // matches the previous one, so only the last matching alarm this run stays
                // scheduled; FLAG_UPDATE_CURRENT gives it this alarm's vibrate value.
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                // ELAPSED_REALTIME_WAKEUP counts from boot and wakes a sleeping device, so the
                // broadcast fires about 3000 ms after the match. Because the PendingIntent is
                // equal each time, a run that matches again before the earlier alarm fires
                // replaces it instead of adding a second one.
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("segunda")) {
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getMonday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("terca-feira")) {
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getTuesday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("terca")) {
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getTuesday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("terça-feira")) {
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getTuesday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("terça")) {
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getTuesday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("quarta-feira")) {
          // On Wednesdays each entry's active flag, stored time and the current time are logged at
          // error level before the check; the appended "x" marks where each value ends, so
          // trailing spaces show up.
          Log.e("data_despertador", service.entries.get(i).getActive() + "x");
          Log.e("data_despertador", service.entries.get(i).getTime() + "x");
          Log.e("data_despertador", hora + "x");

          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getWednesday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("quarta")) {
          // Same logging for the short spelling, without the end marker.
          Log.e("data_despertador", service.entries.get(i).getActive() + "");
          Log.e("data_despertador", service.entries.get(i).getTime() + "");
          Log.e("data_despertador", hora + "");

          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getWednesday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("quinta-feira")) {
          if (service.entries.get(i).getActive().equals("true")) {

            // Logged for every active entry on Thursdays, before the Thursday flag is tested.
            Log.e("passou", "passouxTTTT");

            if (service.entries.get(i).getThursday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("quinta")) {
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getThursday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("sexta-feira")) {
          // Both Friday spellings test getFriday().
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getFriday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("sexta")) {
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getFriday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        } else if (realDay.equals("sabado")) {
          // Saturday is accepted with and without the accent; both spellings test getSaturday().
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getSaturday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }

        } else if (realDay.equals("sábado")) {
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getSaturday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }

          }
        } else if (realDay.equals("domingo")) {
          // Sunday has a single spelling. On a day whose name matches no branch, no entry matches
          // and nothing is scheduled.
          if (service.entries.get(i).getActive().equals("true")) {
            if (service.entries.get(i).getSunday().equals("true")) {
              if (hora.equals(service.entries.get(i).getTime())) {
                service.intent.putExtra("vibrate", service.entries.get(i).getVibrate());
                ServiceNoDelay.setPendingIntent(service, PendingIntent.getBroadcast(service.getApplicationContext(), 0, service.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                ServiceNoDelay.getAlarmManager(service).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, ServiceNoDelay.getPendingIntent(service));
              }
            }
          }
        }
      }
    } catch (Exception ex) {
    }
  }
}
