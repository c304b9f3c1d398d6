/*
 * Saves an alarm's on or off state when its row switch toggles. It maps isChecked to the string
 * "true" or "false", sets that as the active field of the alarm at the position captured at bind
 * time, and writes the whole alarm through the adapter's data source.
 */
package app.alarm;

import android.widget.CompoundButton;

public class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener{

    public final AlarmAdapter adapter;
    public final int position;

    public AlarmSwitchListener(AlarmAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        String status = "false";
        if (isChecked) {
            status = "true";
        }

        // As a side effect, this also moves the adapter's shared selected field to this alarm.
        adapter.selected = adapter.alarms.get(position);

        this.adapter.selected.active = status;
        adapter.dataSource.update(this.adapter.selected);


    }
}
