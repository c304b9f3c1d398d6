/*
 * Screen that creates or edits one alarm. An Alarm passed as the "data" extra fills the form,
 * seven day labels toggle between two background colors, and a 24-hour time picker writes "HH:mm"
 * into the hour field. Save either inserts a row into despertador or updates the row with the
 * alarm's id, then finishes. The seven day flags are the state shared by the click listeners and
 * Save, and each is stored as the string "true" or "false".
 */
package br.com.dormelin;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.alarm.Alarm;

import br.painelstream2.renovaguamiranga.R;

import db.AlarmDataSource;

import java.util.Calendar;

public class Novo_Despertador extends AppCompatActivity {

    /**
     * Serves both as the displayed hour and as the button that opens the time picker.
     */
    public EditText hourInput;

    public Button saveButton;

    /**
     * The day flags start false for a new alarm, are flipped by taps on the labels, and are read
     * by Save; each flag's label color always mirrors its value.
     */
    public boolean mondaySelected;
    public boolean tuesdaySelected;
    public boolean wednesdaySelected;
    public boolean thursdaySelected;
    public boolean fridaySelected;
    public boolean saturdaySelected;
    public boolean sundaySelected;

    /**
     * Each label's background is the only visible sign of its day's selection: dia_azul when
     * selected, dia_cinza when not.
     */
    public TextView sundayText;
    public TextView mondayText;
    public TextView tuesdayText;
    public TextView wednesdayText;
    public TextView thursdayText;
    public TextView fridayText;
    public TextView saturdayText;

    /**
     * Its database field is cast to SQLiteDatabase for the insert and the update below.
     */
    public AlarmDataSource dbHelper;

    /**
     * Null means Save inserts a new alarm; non-null means Save updates this alarm's row and keeps
     * its id and active value.
     */
    public Alarm alarm = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novo_despertador);
        // Lets this screen show over the lock screen as well.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);


        LinearLayout bip = findViewById(R.id.bip);
        // The APP_BG_TIPO string picks the background: "1" or "2" gives the fundo drawable, "3"
        // gives a solid main_color, and any other value keeps the layout's own background.
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            bip.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            bip.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("3")) {
            bip.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
        }

        // Opened before any listener can run Save, which writes through it.
        dbHelper = new AlarmDataSource(this);


        hourInput = findViewById(R.id.edit_despertador_hora);
        saveButton = findViewById(R.id.btn_despertador_save);

        sundayText = findViewById(R.id.text_domingo);
        mondayText = findViewById(R.id.text_segunda);
        tuesdayText = findViewById(R.id.text_terca);
        wednesdayText = findViewById(R.id.text_quarta);
        thursdayText = findViewById(R.id.text_quinta);
        fridayText = findViewById(R.id.text_sexta);
        saturdayText = findViewById(R.id.text_sabado);

        Intent intent = getIntent();

        // Edit mode, entered only when the opener passed an existing alarm.
        if (intent.hasExtra("data")) {
            alarm = (Alarm) intent.getSerializableExtra("data");
            Log.e("xx", alarm.sunday + " ----");

            Switch vibrar = findViewById(R.id.vibrar);
            EditText edit_marcador = findViewById(R.id.edit_marcador);
            // This is the same view as hourInput, looked up again by the same id.
            EditText edit_hora = findViewById(R.id.edit_despertador_hora);



            // The marker and hour strings go into the fields unchanged.
            edit_marcador.setText(alarm.marker);
            edit_hora.setText(alarm.hour);

            // Only the exact string "true" checks the switch; any other value leaves it unchecked.
            if (alarm.vibrate.equals("true")) {
                vibrar.setChecked(true);
            } else {
                vibrar.setChecked(false);
            }

            // Every day starts unselected; each check below then sets the flag and the label color
            // together.
            mondaySelected = false;
            tuesdaySelected = false;
            wednesdaySelected = false;
            thursdaySelected = false;
            fridaySelected = false;
            saturdaySelected = false;
            sundaySelected = false;

            // Stored days are text, so a day counts as selected only when it equals "true".
            if (alarm.sunday.equals("true")) {
                sundayText.setBackgroundResource(R.color.dia_azul);
                sundaySelected = true;
            } else {
                sundayText.setBackgroundResource(R.color.dia_cinza);
                sundaySelected = false;
            }

            if (alarm.monday.equals("true")) {
                mondayText.setBackgroundResource(R.color.dia_azul);
                mondaySelected = true;
            } else {
                mondayText.setBackgroundResource(R.color.dia_cinza);
                mondaySelected = false;
            }

            if (alarm.tuesday.equals("true")) {
                tuesdayText.setBackgroundResource(R.color.dia_azul);
                tuesdaySelected = true;
            } else {
                tuesdayText.setBackgroundResource(R.color.dia_cinza);
                tuesdaySelected = false;
            }

            if (alarm.wednesday.equals("true")) {
                wednesdayText.setBackgroundResource(R.color.dia_azul);
                wednesdaySelected = true;
            } else {
                wednesdayText.setBackgroundResource(R.color.dia_cinza);
                wednesdaySelected = false;
            }

            if (alarm.thursday.equals("true")) {
                thursdayText.setBackgroundResource(R.color.dia_azul);
                thursdaySelected = true;
            } else {
                thursdayText.setBackgroundResource(R.color.dia_cinza);
                thursdaySelected = false;
            }

            if (alarm.friday.equals("true")) {
                fridayText.setBackgroundResource(R.color.dia_azul);
                fridaySelected = true;
            } else {
                fridayText.setBackgroundResource(R.color.dia_cinza);
                fridaySelected = false;
            }

            if (alarm.saturday.equals("true")) {
                saturdayText.setBackgroundResource(R.color.dia_azul);
                saturdaySelected = true;
            } else {
                saturdayText.setBackgroundResource(R.color.dia_cinza);
                saturdaySelected = false;
            }

        }


        // Each tap flips the flag and swaps the color, so two taps return the day to where it
        // started; the six listeners below follow the same pattern for their days.
        sundayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sundaySelected) {
                    sundayText.setBackgroundResource(R.color.dia_azul);
                    sundaySelected = true;
                } else {
                    sundayText.setBackgroundResource(R.color.dia_cinza);
                    sundaySelected = false;
                }
            }
        });

        mondayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mondaySelected) {
                    mondayText.setBackgroundResource(R.color.dia_azul);
                    mondaySelected = true;
                } else {
                    mondayText.setBackgroundResource(R.color.dia_cinza);
                    mondaySelected = false;
                }
            }
        });

        tuesdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tuesdaySelected) {
                    tuesdayText.setBackgroundResource(R.color.dia_azul);
                    tuesdaySelected = true;
                } else {
                    tuesdayText.setBackgroundResource(R.color.dia_cinza);
                    tuesdaySelected = false;
                }
            }
        });

        wednesdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!wednesdaySelected) {
                    wednesdayText.setBackgroundResource(R.color.dia_azul);
                    wednesdaySelected = true;
                } else {
                    wednesdayText.setBackgroundResource(R.color.dia_cinza);
                    wednesdaySelected = false;
                }
            }
        });

        thursdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!thursdaySelected) {
                    thursdayText.setBackgroundResource(R.color.dia_azul);
                    thursdaySelected = true;
                } else {
                    thursdayText.setBackgroundResource(R.color.dia_cinza);
                    thursdaySelected = false;
                }
            }
        });

        fridayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fridaySelected) {
                    fridayText.setBackgroundResource(R.color.dia_azul);
                    fridaySelected = true;
                } else {
                    fridayText.setBackgroundResource(R.color.dia_cinza);
                    fridaySelected = false;
                }
            }
        });

        saturdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!saturdaySelected) {
                    saturdayText.setBackgroundResource(R.color.dia_azul);
                    saturdaySelected = true;
                } else {
                    saturdayText.setBackgroundResource(R.color.dia_cinza);
                    saturdaySelected = false;
                }
            }
        });

        // The picker opens at the current local time in 24-hour mode.
        hourInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(Novo_Despertador.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Zero-padding keeps the "HH:mm" shape that SimpleDateFormat("HH:mm")
                        // produces, so 7 and 5 become "07:05".
                        hourInput.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
                    }
                }, hour, minute, true);
                mTimePicker.show();
            }
        });

        // The form views are looked up again at click time, and their current contents are what
        // get saved.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Switch isVibrar = findViewById(R.id.vibrar);
                EditText getMarcador = findViewById(R.id.edit_marcador);
                EditText hora = findViewById(R.id.edit_despertador_hora);

                // Picks insert or update from whether an alarm came in the intent.
                if (alarm == null) {


                    String marcador = getMarcador.getText().toString();
                    // The hour field's text is saved as it stands; nothing here checks its format
                    // or whether it is empty.
                    String week = hora.getText().toString();
                    // String concatenation turns each boolean into "true" or "false", the same
                    // strings that edit mode compares against.
                    String vibrar = "" + isVibrar.isChecked();

                    String segundas = mondaySelected + "";
                    String tercas = tuesdaySelected + "";
                    String quartas = wednesdaySelected + "";
                    String quintas = thursdaySelected + "";
                    String sextas = fridaySelected + "";
                    String sabados = saturdaySelected + "";
                    String domingos = sundaySelected + "";

                    // The column names must match the despertador table; the update branch writes
                    // the same set of columns.
                    ContentValues values = new ContentValues();
                    values.put("marcador", marcador);
                    values.put("hora", week);
                    values.put("segunda", segundas);
                    values.put("terca", tercas);
                    values.put("quarta", quartas);
                    values.put("quinta", quintas);
                    values.put("sexta", sextas);
                    values.put("sabado", sabados);
                    values.put("domingo", domingos);
                    // A new alarm always starts active.
                    values.put("is_active", "true");
                    values.put("vibrar", vibrar);
                    // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
                    long insertId = ((SQLiteDatabase) dbHelper.database).insert("despertador", null, values);
                    Log.e("Databaser", "" + insertId);
                } else {


                    String marcador = getMarcador.getText().toString();
                    String week = hora.getText().toString();
                    // Keeps the alarm's stored active value, so editing does not switch the alarm
                    // on or off.
                    String is_active = alarm.active;
                    String vibrar = "" + isVibrar.isChecked();

                    String segundas = mondaySelected + "";
                    String tercas = tuesdaySelected + "";
                    String quartas = wednesdaySelected + "";
                    String quintas = thursdaySelected + "";
                    String sextas = fridaySelected + "";
                    String sabados = saturdaySelected + "";
                    String domingos = sundaySelected + "";

                    Integer i = alarm.id;
                    ContentValues values = new ContentValues();
                    values.put("marcador", marcador);
                    values.put("hora", week);
                    values.put("segunda", segundas);
                    values.put("terca", tercas);
                    values.put("quarta", quartas);
                    values.put("quinta", quintas);
                    values.put("sexta", sextas);
                    values.put("sabado", sabados);
                    values.put("domingo", domingos);
                    values.put("is_active", is_active);
                    values.put("vibrar", vibrar);
                    // Matches the row by id passed as a string argument; the value returned, and
                    // logged below, is the count of rows changed.
                    long insertId = ((SQLiteDatabase) dbHelper.database).update("despertador", values, "id = ?", new String[]{i.toString()});

                    Log.e("Databaser update", "" + insertId);
                }
                // Both writes run synchronously, so they have completed by the time the screen
                // closes.
                finish();
            }
        });

    }
}
