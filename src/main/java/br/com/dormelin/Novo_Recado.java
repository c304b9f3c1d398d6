/*
 * A form screen for leaving a message with name, phone, city and state, plus an optional recorded
 * audio clip. Microphone and storage permissions are asked for when the screen opens. Recording
 * shows a panel whose inline CountDownTimer prints elapsed time and presses the stop button when
 * it runs out, after which the clip can be played or deleted. Send checks the four fields and
 * queues a Volley FeedbackRequest whose response goes to an AudioUploadListener, which is given
 * the upload URL, key names and clip path. The recorder, timer and player are fields shared by the
 * handlers and released in onDestroy.
 */
package br.com.dormelin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.alarm.AudioUploadListener;
import app.alarm.ErrorLogListener;
import app.alarm.FeedbackRequest;
import app.alarm.RecadoPlaybackCompletionListener;

import br.painelstream2.renovaguamiranga.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;

public class Novo_Recado extends AppCompatActivity {

    public ImageButton startButton, stopButton, cancelButton, playButton;
    public MediaRecorder myAudioRecorder;
    public CountDownTimer recordTimer;
    public Button sendButton;
    public boolean isPlaying = false;
    public MediaPlayer player = null;
    /**
     * A fixed clip file, separate from the request screen's file, shared by the recorder, player,
     * delete button and send.
     */
    public String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/radiodemo_audio.mp3";
    public EditText nameField;
    public EditText phoneField;
    public EditText cityField;
    public EditText stateField;
    /**
     * recordingLayout is the panel shown while recording; rootLayout only carries the background.
     */
    public ConstraintLayout recordingLayout, rootLayout;
    public LinearLayout audioLayout;
    public TextView titleView;
    public int permissionRequestCode = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novo_recado);
        rootLayout = (ConstraintLayout) findViewById(R.id.linearLayout6);

        // Same background rule as the request screen: "1" or "2" use fundo, "3" uses main_color,
        // and anything else keeps the layout default.
        if(getString(R.string.APP_BG_TIPO).equals("1")){
            rootLayout.setBackground(ContextCompat.getDrawable(this, (R.drawable.fundo)));
        }else if(getString(R.string.APP_BG_TIPO).equals("2")){
            rootLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.fundo));
        }else if(getString(R.string.APP_BG_TIPO).equals("3")){
            rootLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
        }

        // Runtime permissions exist only from API 23, so earlier versions skip the prompt.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Marshmallow+
            ActivityCompat.requestPermissions(Novo_Recado.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        nameField = (EditText) findViewById(R.id.edit_recado_nome);
        phoneField = (EditText) findViewById(R.id.edit_recado_telefone);
        cityField = (EditText) findViewById(R.id.edit_recado_cidade);
        stateField = (EditText) findViewById(R.id.edit_recado_estado);
        startButton = (ImageButton) findViewById(R.id.imageButton);
        stopButton = (ImageButton) findViewById(R.id.imageButton3);
        audioLayout = (LinearLayout) findViewById(R.id.linearLayout10w);
        cancelButton = (ImageButton) findViewById(R.id.imageButton33);
        playButton = (ImageButton) findViewById(R.id.imageButton43);
        titleView = (TextView) findViewById(R.id.textView29);
        sendButton = (Button) findViewById(R.id.btn_recado_enviar);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playing: stop, release and restore the play icon, so the next tap starts again.
                if(isPlaying) {
                    player.stop();
                    player.release();
                    isPlaying = false;
                    playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
                    android.graphics.drawable.Drawable rr = DrawableCompat.wrap(playButton.getBackground());
                    DrawableCompat.setTint(rr, getColor(R.color.btn_active));
                    playButton.setBackground(rr);
                }
                else {
                    // A new player each time, because a stopped one has been released.
                    player = new MediaPlayer();

                    // A file that can't be opened or played, such as one never recorded, leaves the
                    // button in its play state.
                    try {
                        player.setDataSource(audioPath);
                        player.prepare();
                        player.start();
                        player.setOnCompletionListener(new RecadoPlaybackCompletionListener(Novo_Recado.this));

                        Toast.makeText(getApplicationContext(), "Playing Audio", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        player.release();
                        return;
                    }
                    // Only a successful start switches the button to stop with a red tint.
                    playButton.setImageResource(R.drawable.ic_stop_black_24dp);
                    android.graphics.drawable.Drawable rr = DrawableCompat.wrap(playButton.getBackground());
                    DrawableCompat.setTint(rr, getColor(R.color.btn_red));
                    playButton.setBackground(rr);
                    isPlaying = true;
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting the clip only restores the record button; this screen has no message
                // field to bring back.
                audioLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                // The boolean result is ignored, so a missing file is harmless here.
                new File(audioPath).delete();
            }
        });
        recordingLayout = findViewById(R.id.const_red);
        recordingLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs both on a tap and from the timer's onFinish. It needs a live recorder and
                // timer, since both are used without null checks.
                audioLayout.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                android.graphics.drawable.Drawable rr = DrawableCompat.wrap(sendButton.getBackground());
                DrawableCompat.setTint(rr, getColor(R.color.btn_active));
                sendButton.setBackground(rr);
                // The recorder is stopped before the timer is cancelled; when called from
                // onFinish, the timer has already finished.
                myAudioRecorder.stop();
                myAudioRecorder.release();
                myAudioRecorder = null;
                recordTimer.cancel();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on Novo_Pedido; the permissions were asked for when the screen opened, and
                // are asked for again while the microphone one is not granted.
                if (ContextCompat.checkSelfPermission(Novo_Recado.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Novo_Recado.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    return;
                }
                // Recording mode: send stays disabled and greyed until stop or cancelRecording
                // turns it back on.
                recordingLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                sendButton.setEnabled(false);
                android.graphics.drawable.Drawable rr = DrawableCompat.wrap(sendButton.getBackground());
                DrawableCompat.setTint(rr, getColor(R.color.btn_inactive));
                sendButton.setBackground(rr);

                try {
                    // Same setup order as the request screen; a setter called out of order throws
                    // IllegalStateException and lands in cancelRecording.
                    myAudioRecorder = new MediaRecorder();
                    myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    myAudioRecorder.setOutputFile(audioPath);
                    myAudioRecorder.prepare();
                    myAudioRecorder.start();
                    // The same two-minute limit; when it runs out the stop button's work is done.
                    recordTimer = new CountDownTimer(121000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Shows the remaining time counting down. For example, 95400 ms left
                            // gives 95 s and shows "01:35 / 02:00". The first tick, just under
                            // 121000 ms, truncates to 120 s and shows "02:00", and the % 3600
                            // never changes a value this small.
                            int seconds = (int) (millisUntilFinished / 1000) % 3600;
                            titleView.setText(String.format("%02d:%02d / 02:00", seconds / 60, seconds % 60));
                        }

                        @Override
                        public void onFinish() {
                            // callOnClick runs the listener directly, so the stop logic runs even
                            // when the stop button is not visible.
                            stopButton.callOnClick();
                        }
                    };
                    recordTimer.start();
                } catch (RuntimeException ise) {
                    // Both failures undo the recording UI and release the recorder.
                    cancelRecording();
                } catch (IOException ioe) {
                    cancelRecording();
                }
            }
        });


        // Flags each contact field left empty when focus moves away.
        nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (nameField.getText().toString().isEmpty()){
                        nameField.setError("Campo obrigatório");
                    }

                }
            }
        });
        phoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(phoneField.getText().toString().isEmpty()){
                        phoneField.setError("Campo obrigatório");
                    }

                }
            }
        });
        cityField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(cityField.getText().toString().isEmpty()){
                        cityField.setError("Campo obrigatório");
                    }

                }
            }
        });
        stateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(stateField.getText().toString().isEmpty()){
                        stateField.setError("Campo obrigatório");
                    }

                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameField.getText().toString();
                String phone = phoneField.getText().toString();
                String city = cityField.getText().toString();
                String state = stateField.getText().toString();
                // Only the four contact fields are required; a recorded clip is optional, and the
                // clip path is passed whether or not a recording exists.
                if(name.isEmpty() || phone.isEmpty() || city.isEmpty() || state.isEmpty()){
                    if(name.isEmpty()){
                        nameField.setError("Campo obrigatório");
                    }
                    if(phone.isEmpty()){
                        phoneField.setError("Campo obrigatório");
                    }
                    if(city.isEmpty()){
                        cityField.setError("Campo obrigatório");
                    }
                    if(state.isEmpty()){
                        stateField.setError("Campo obrigatório");
                    }
                }else{
                    // FeedbackRequest does not use the activity it takes; the screen has no text
                    // for the description.
                    RequestQueue queue = Volley.newRequestQueue(Novo_Recado.this);
                    // A new request queue per tap. The five values go in the request body, with an
                    // empty description.
                    queue.add(new FeedbackRequest(null, Request.Method.POST, getString(R.string.URL_RECADOS), new AudioUploadListener(Novo_Recado.this,
                            getString(R.string.URL_RECADOS_UPLOAD), "rec_id", "rec_audio", audioPath, "Recado enviado com sucesso!"), new ErrorLogListener(null), name, phone, city, state, ""));
                }
            }
        });
    }
    /**
     * Releases a recorder that failed to start and puts the record button back.
     */
    public void cancelRecording() {
        // Called only from the record handler's catch blocks, after myAudioRecorder was assigned.
        myAudioRecorder.release();
        myAudioRecorder = null;
        recordingLayout.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        sendButton.setEnabled(true);
        android.graphics.drawable.Drawable rr = DrawableCompat.wrap(sendButton.getBackground());
        DrawableCompat.setTint(rr, getColor(R.color.btn_active));
        sendButton.setBackground(rr);
    }

    /**
     * Leaving the screen while recording or playing releases the recorder and the player.
     */
    @Override
    protected void onDestroy() {
        // A non-null recorder means a recording is in progress, since stop and cancel both null
        // it. The timer is cancelled so onFinish cannot click stop on a destroyed screen.
        if (myAudioRecorder != null) {
            recordTimer.cancel();
            myAudioRecorder.release();
            myAudioRecorder = null;
        }
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks only RECORD_AUDIO, the first permission requested; the result is only logged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == permissionRequestCode) {
                Log.i("x" , "Permission granted");
            }
        }else{
            Log.d("x" , "Permission failed");
        }
    }
}
