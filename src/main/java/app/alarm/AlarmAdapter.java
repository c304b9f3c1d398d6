/*
 * Shows the stored alarms in a RecyclerView, one row per Alarm, and wires each row to the
 * listeners in this package. Binding writes the alarm id into the more button's text and the list
 * position into a position text view, and OpenMenuListener later parses both back to build the
 * edit and delete sheet. The fields selected, bottomSheet, sheetView, editText and removeText are
 * shared mutable state: binding and every listener overwrite selected, and only one sheet is
 * tracked at a time. The switch listener saves the active flag straight to the database through
 * dataSource.
 */
package app.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import br.com.dormelin.MainActivity;
import br.painelstream2.renovaguamiranga.R;

import db.AlarmDataSource;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter {
    public Context context;
    public MainActivity activity;
    /**
     * Held by reference, not copied, so count and bind always read the caller's current list
     * contents.
     */
    public List<Alarm> alarms;
    /**
     * Set to the last alarm touched by onBindViewHolder or by any listener, so it moves with every
     * bind and is not a lasting user selection.
     */
    public Alarm selected;
    public AlarmDataSource dataSource;
    public BottomSheetDialog bottomSheet;
    public View sheetView;

    public TextView editText;
    public TextView removeText;

    public AlarmAdapter(Context context, List<Alarm> alarmList, MainActivity activity) {
        this.context = context;
        this.alarms = alarmList;
        this.activity = activity;

        // One data source per adapter, used by AlarmSwitchListener to save each toggle.
        this.dataSource = new AlarmDataSource(context);


    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still gives the row layout params from it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_despertador, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlarmViewHolder h = (AlarmViewHolder) holder;

        // Every field read below must be non-null, because isEmpty and equals are called on them
        // directly and a null marker or flag throws NullPointerException.
        this.selected = alarms.get(position);

        // The position is stored as text so that OpenMenuListener can read it back with
        // Integer.parseInt; the id on moreButton below works the same way.
        h.positionText.setText(""+position);
        h.hour.setText(selected.hour);

        if(this.selected.marker.isEmpty()){
            h.marker.setText("Sem Marcador");
        } else {
            h.marker.setText(this.selected.marker);
        }

        h.moreButton.setText(""+this.selected.id);
        // A day is shown with dia_azul only when its flag is exactly "true"; any other value gets
        // dia_cinza.
        if(this.selected.sunday.equals("true")){

            h.sundayView.setBackgroundResource(R.color.dia_azul);
        } else {
            h.sundayView.setBackgroundResource(R.color.dia_cinza);
        }

        if(this.selected.monday.equals("true")){

            h.mondayView.setBackgroundResource(R.color.dia_azul);
        } else {
            h.mondayView.setBackgroundResource(R.color.dia_cinza);
        }

        if(this.selected.tuesday.equals("true")){

            h.tuesdayView.setBackgroundResource(R.color.dia_azul);
        } else {
            h.tuesdayView.setBackgroundResource(R.color.dia_cinza);
        }

        if(this.selected.wednesday.equals("true")){

            h.wednesdayView.setBackgroundResource(R.color.dia_azul);
        } else {
            h.wednesdayView.setBackgroundResource(R.color.dia_cinza);
        }

        if(this.selected.thursday.equals("true")){

            h.thursdayView.setBackgroundResource(R.color.dia_azul);
        } else {
            h.thursdayView.setBackgroundResource(R.color.dia_cinza);
        }

        if(this.selected.friday.equals("true")){

            h.fridayView.setBackgroundResource(R.color.dia_azul);
        } else {
            h.fridayView.setBackgroundResource(R.color.dia_cinza);
        }

        if(this.selected.saturday.equals("true")){

            h.saturdayView.setBackgroundResource(R.color.dia_azul);
        } else {
            h.saturdayView.setBackgroundResource(R.color.dia_cinza);
        }

        // A listener set by an earlier bind of this recycled row could still fire here, so the new
        // listener is attached only after setChecked.
        // The earlier one is removed first, else it would store this row's state in its own alarm.
        h.activeSwitch.setOnCheckedChangeListener(null);
        if(this.selected.active.equals("true")){

            h.activeSwitch.setChecked(true);
        } else {
            h.activeSwitch.setChecked(false);
        }



        // A new listener is made on every bind, so a recycled row never keeps the previous alarm's
        // listener.
        h.moreButton.setOnClickListener(new OpenMenuListener(this,h));
        // The position is fixed at bind time, and when the switch fires the listener saves the
        // alarm found at that index.
        h.activeSwitch.setOnCheckedChangeListener(new AlarmSwitchListener(this,position));


    }

    /**
     * Looks up a row's views once, when the row is inflated, so each later bind only sets values
     * on them.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public TextView marker;
        public TextView hour;
        public TextView sundayView;
        public TextView fridayView;
        public TextView mondayView;
        public TextView tuesdayView;
        public TextView wednesdayView;
        public TextView thursdayView;
        public TextView saturdayView;

        public TextView positionText;
        public Button moreButton;
        public Switch activeSwitch;


        public AlarmViewHolder(View itemView) {
            super(itemView);

            marker = (TextView) itemView.findViewById(R.id.text_marcador);
            hour = (TextView) itemView.findViewById(R.id.text_despertador_hora);
            moreButton = (Button) itemView.findViewById(R.id.button_more_action);
            // The casts require these layout views to be of the given types; a mismatch throws
            // ClassCastException when the holder is created.
            activeSwitch = (Switch) itemView.findViewById(R.id.switch1);
            sundayView = (TextView) itemView.findViewById(R.id.domingo);
            mondayView = (TextView) itemView.findViewById(R.id.segunda);
            tuesdayView = (TextView) itemView.findViewById(R.id.terca);
            wednesdayView = (TextView) itemView.findViewById(R.id.quarta);
            thursdayView = (TextView) itemView.findViewById(R.id.quinta);
            fridayView = (TextView) itemView.findViewById(R.id.sexta);
            saturdayView = (TextView) itemView.findViewById(R.id.sabado);
            positionText = (TextView) itemView.findViewById(R.id.position);


        }
    }


}
