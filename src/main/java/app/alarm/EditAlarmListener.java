/*
 * Opens Novo_Despertador to edit one alarm. On click it takes the alarm at the position given when
 * the menu was built, puts it in the Intent as the extra "data", starts that activity and closes
 * the bottom sheet.
 */
package app.alarm;

import android.content.Intent;
import android.view.View;

import br.com.dormelin.Novo_Despertador;

public class EditAlarmListener implements View.OnClickListener {
    public final AlarmAdapter adapter;
    public final int position;

    public EditAlarmListener(AlarmAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        this.adapter.selected = this.adapter.alarms.get(position);

        Intent intent = new Intent(this.adapter.context, Novo_Despertador.class);

        // This works because Alarm implements Serializable, which lets it go into an Intent extra.
        intent.putExtra("data", this.adapter.selected);

        this.adapter.context.startActivity(intent);

        this.adapter.bottomSheet.dismiss();

    }
}
