/*
 * Walks the alarm screens of MainActivity the way a user would. It creates an alarm through
 * Novo_Despertador, checks its list row, edits it, switches it off, adds a second alarm and
 * removes the first. form() fills every form the same way: time 07:05, the given marker, clicks on
 * the given day views and one click on vibrar. It then saves and pauses and resumes MainActivity
 * so the list reloads. Row day views are expected to show dia_azul when the day is on and
 * dia_cinza when it is off.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import app.alarm.Alarm;
import app.alarm.AlarmAdapter;

import br.painelstream2.renovaguamiranga.R;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * The controller is kept so the test can pause and resume MainActivity after each form closes.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    MainActivity main;

    /** Fills in the form MainActivity opened, saves it and comes back to the list. */
    Novo_Despertador form(String marker, int... days) {
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Novo_Despertador.class.getName(), open.getComponent().getClassName());
        // The form is built from the intent MainActivity started, so an edit receives the alarm
        // that was chosen.
        Novo_Despertador form = Robolectric.buildActivity(Novo_Despertador.class, open).setup().get();
        form.hourInput.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7:05 is later shown as "07:05" in the row.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) form.findViewById(R.id.edit_marcador)).setText(marker);
        // Each click toggles a day, so an edit that clicks an already-enabled day turns it off.
        for (int day : days) {
            form.findViewById(day).performClick();
        }
        form.findViewById(R.id.vibrar).performClick();
        form.saveButton.performClick();
        assertTrue(form.isFinishing());
        controller.pause().resume();
        AppHost.idle();
        return form;
    }

    AlarmAdapter.AlarmViewHolder row(int position) {
        // Returns null for a position that is not laid out.
        return (AlarmAdapter.AlarmViewHolder) main.alarmList.findViewHolderForAdapterPosition(position);
    }

    int color(View day) {
        // Day views are expected to have ColorDrawable backgrounds.
        return ((ColorDrawable) day.getBackground()).getColor();
    }

    @Test
    public void addEditSwitchAndDeleteAlarms() {
        // ads may come from a station that other tests run on the port
        Robolectric.setupContentProvider(PicassoProvider.class);
        main = controller.setup().get();
        main.findViewById(R.id.menu_despertador).performClick();
        main.findViewById(R.id.btn_novo_despertador).performClick();
        form("Trabalho", R.id.text_segunda, R.id.text_sexta);
        AlarmAdapter.AlarmViewHolder row = row(0);
        assertEquals("07:05", row.hour.getText().toString());
        assertEquals("Trabalho", row.marker.getText().toString());
        assertEquals(main.getColor(R.color.dia_azul), color(row.mondayView));
        assertEquals(main.getColor(R.color.dia_azul), color(row.fridayView));
        assertEquals(main.getColor(R.color.dia_cinza), color(row.sundayView));
        assertTrue(row.activeSwitch.isChecked());

        // edit: the form opens filled in; an empty marker is listed as "Sem Marcador"
        row.moreButton.performClick();
        main.alarmAdapter.editText.performClick();
        Novo_Despertador edit = form("", R.id.text_segunda, R.id.text_terca);
        // The form's alarm field keeps the marker it was opened with, while the saved row has the
        // empty marker.
        assertEquals("Trabalho", edit.alarm.marker);
        row = row(0);
        assertEquals("Sem Marcador", row.marker.getText().toString());
        assertEquals(main.getColor(R.color.dia_cinza), color(row.mondayView));
        assertEquals(main.getColor(R.color.dia_azul), color(row.tuesdayView));
        Alarm stored = main.alarmDataSource.getAlarms().get(0);
        // Tracing the edit: Monday is clicked twice (off), Tuesday once (on), Friday stays on from
        // the first form, and vibrar is clicked once in each form, which ends "false".
        assertEquals("false true true false", stored.monday + " " + stored.tuesday + " " + stored.friday + " " + stored.vibrate);

        // the switch stores the active state
        row.activeSwitch.performClick();
        // One click turns the switch off, and the change is written to the database straight away.
        assertEquals("false", main.alarmDataSource.getAlarms().get(0).active);

        // a second alarm, still active; a row recycled for it leaves the first alarm as stored
        main.findViewById(R.id.btn_novo_despertador).performClick();
        form("Academia");
        // Binding the first row's holder to position 1 must not write the second alarm's state
        // into the first alarm.
        main.alarmAdapter.onBindViewHolder(row(0), 1);
        assertEquals("false", main.alarmDataSource.getAlarms().get(0).active);
        assertEquals("true", main.alarmDataSource.getAlarms().get(1).active);

        // remove deletes the first alarm and reloads the list
        controller.pause().resume();
        AppHost.idle();
        row(0).moreButton.performClick();
        // Removing the alarm and letting the queued work run leaves only "Academia", both in the
        // adapter and in the table.
        main.alarmAdapter.removeText.performClick();
        AppHost.idle();
        assertEquals(1, main.alarmAdapter.getItemCount());
        assertEquals("Academia", row(0).marker.getText().toString());
        assertEquals(1, main.alarmDataSource.getAlarms().size());
    }
}
