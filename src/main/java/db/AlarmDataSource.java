/*
 * Maps rows of the despertador table to Alarm objects and writes them back. One writable handle is
 * opened when the object is built and kept in a public field, which the tests also use directly
 * for inserts and updates. Every column except id is read and written as a string, day and flag
 * columns included ("true" or "false"), and the hour as text such as "07:05".
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.alarm.Alarm;
import app.alarm.AlarmDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the despertador table that AlarmDatabaseHelper creates.
 */
public class AlarmDataSource {

    public SQLiteDatabase database;

    public AlarmDataSource(Context context) {
        // getWritableDatabase opens the database on the calling thread, and the helper creates it
        // there if needed.
        database = new AlarmDatabaseHelper(context).getWritableDatabase();
    }

    public List<Alarm> getAlarms() {
        List<Alarm> alarms = new ArrayList<>();
        // Ordering by id keeps the list in insertion order, so index 0 is the oldest alarm.
        Cursor cursor = database.query("despertador", null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            Alarm alarm = new Alarm();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, rather
            // than returning -1.
            alarm.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            alarm.marker = cursor.getString(cursor.getColumnIndexOrThrow("marcador"));
            alarm.hour = cursor.getString(cursor.getColumnIndexOrThrow("hora"));
            alarm.monday = cursor.getString(cursor.getColumnIndexOrThrow("segunda"));
            alarm.tuesday = cursor.getString(cursor.getColumnIndexOrThrow("terca"));
            alarm.wednesday = cursor.getString(cursor.getColumnIndexOrThrow("quarta"));
            alarm.thursday = cursor.getString(cursor.getColumnIndexOrThrow("quinta"));
            alarm.friday = cursor.getString(cursor.getColumnIndexOrThrow("sexta"));
            alarm.saturday = cursor.getString(cursor.getColumnIndexOrThrow("sabado"));
            alarm.sunday = cursor.getString(cursor.getColumnIndexOrThrow("domingo"));
            alarm.vibrate = cursor.getString(cursor.getColumnIndexOrThrow("vibrar"));
            alarm.active = cursor.getString(cursor.getColumnIndexOrThrow("is_active"));
            alarms.add(alarm);
        }
        cursor.close();
        return alarms;
    }

    /**
     * Writes every column except id, matched by id. alarm.id is a boxed value, so a null id throws
     * NullPointerException, and an id with no row changes nothing and inserts nothing.
     */
    public void update(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("marcador", alarm.marker);
        values.put("hora", alarm.hour);
        values.put("segunda", alarm.monday);
        values.put("terca", alarm.tuesday);
        values.put("quarta", alarm.wednesday);
        values.put("quinta", alarm.thursday);
        values.put("sexta", alarm.friday);
        values.put("sabado", alarm.saturday);
        values.put("domingo", alarm.sunday);
        values.put("vibrar", alarm.vibrate);
        values.put("is_active", alarm.active);
        database.update("despertador", values, "id = ?", new String[]{alarm.id.toString()});
    }
}
