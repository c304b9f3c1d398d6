/*
 * Turns an alarm broadcast into a start of Alarme, with lock set and the broadcast's vibrate
 * string copied across.
 */
package br.com.dormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent it = new Intent(context, Alarme.class);
        it.putExtra("lock", true);
        it.putExtra("vibrate", intent.getStringExtra("vibrate"));
        // A receiver's context is not an activity, so the start has to open a new task.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }
}
