/*
 * Opens the action sheet for one row. On click it parses the alarm id and list position that
 * onBindViewHolder wrote as text into the row, builds a new BottomSheetDialog from
 * R.layout.bottoms, links its remove entry to DeleteAlarmListener and its edit entry to
 * EditAlarmListener, and shows it. The sheet and its views are stored on the adapter, where those
 * listeners find the sheet to close it.
 */
package app.alarm;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import br.painelstream2.renovaguamiranga.R;

public class OpenMenuListener implements View.OnClickListener{
    public final AlarmAdapter adapter;
    public final AlarmAdapter.AlarmViewHolder holder;

    public OpenMenuListener(AlarmAdapter adapter, AlarmAdapter.AlarmViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // Reading the values from the holder at click time gives the ids of whatever alarm the
        // recycled row shows at that moment.
        String textdeleteAlarmId = holder.moreButton.getText().toString();
        adapter.bottomSheet = null;
        int alarmId = Integer.parseInt(textdeleteAlarmId);
        int position = Integer.parseInt(holder.positionText.getText().toString());

        // bottomSheet was set to null just above, so this branch runs on every click and each new
        // sheet replaces the adapter's previous one.
        if (adapter.bottomSheet == null) {
            adapter.sheetView = LayoutInflater.from(adapter.context).inflate(R.layout.bottoms,null);
            adapter.bottomSheet = new BottomSheetDialog(adapter.context);
            adapter.bottomSheet.setContentView(adapter.sheetView);
            adapter.removeText = (TextView) adapter.sheetView.findViewById(R.id.text_remover);
            adapter.editText = (TextView) adapter.sheetView.findViewById(R.id.text_editar);
            adapter.removeText.setOnClickListener(new DeleteAlarmListener(adapter, alarmId));
            adapter.editText.setOnClickListener(new EditAlarmListener(adapter, position));
            adapter.bottomSheet.show();
        }
    }
}
