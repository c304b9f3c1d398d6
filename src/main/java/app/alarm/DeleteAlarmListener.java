/*
 * Deletes one alarm when the remove entry of the bottom sheet is clicked. It opens the database,
 * deletes the despertador row whose id matches, closes the helper, asks the activity to reload the
 * list, and then closes the sheet.
 */
package app.alarm;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

public class DeleteAlarmListener implements View.OnClickListener {
    public final AlarmAdapter adapter;
    public final int alarmId;

    public DeleteAlarmListener(AlarmAdapter adapter, int alarmId) {
        this.adapter = adapter;
        this.alarmId = alarmId;
    }

    @Override
    public void onClick(View view) {
        AlarmDatabaseHelper helper = new AlarmDatabaseHelper(adapter.context);
        SQLiteDatabase database = helper.getWritableDatabase();
        // The id is bound as a string argument to the "id = ?" clause; a missing id deletes
        // nothing.
        database.delete("despertador", "id = ?", new String[]{alarmId+""});
        helper.close();


        // The reload comes after the delete so that the list is rebuilt without the removed row.
        this.adapter.activity.loadAlarms();

        adapter.bottomSheet.dismiss();
    }
}
