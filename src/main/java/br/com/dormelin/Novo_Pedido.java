/*
 * A form screen for sending a request with name, phone, city and state, plus either a typed
 * message or a recorded audio clip. Recording hides the message field, shows a recording panel,
 * and writes MPEG-4/AAC audio to audioPath. It ends on the stop button or through a
 * RecordCountdownTimer. Once it ends, a panel appears to play the clip or delete it and return to
 * typing. Send checks the fields, then queues a Volley OrderRequest whose response goes to an
 * AudioUploadListener, which is given the upload URL, key names and clip path. The recorder, timer
 * and player are fields shared by the click handlers and are released in onDestroy.
 */
package br.com.dormelin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import app.alarm.OrderRequest;
import app.alarm.PlaybackCompletionListener;
import app.alarm.RecordCountdownTimer;

import br.painelstream2.renovaguamiranga.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;

public class Novo_Pedido extends AppCompatActivity {
    public LinearLayout backgroundLayout;
    public MediaRecorder myAudioRecorder;
    public ImageButton recordButton, stopRecordButton,deleteAudioButton, playButton;
    /**
     * Stays null until the first play tap; onDestroy only releases it when it is non-null.
     */
    public MediaPlayer player = null;
    /**
     * One fixed file shared by the recorder, the player, the delete button and the send handler;
     * each new recording overwrites it.
     */
    public String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/radiodemo_audio_pedido.mp3";
    public CountDownTimer recordTimer;
    public EditText nameField;
    public EditText phoneField;
    public EditText cityField;
    public EditText stateField;
    public EditText messageField;
    public ConstraintLayout recordingLayout;
    public LinearLayout audioLayout;
    public TextView titleView;
    /**
     * True only while the play button is in its stop state; the play handler decides from it
     * whether to stop or to start playback.
     */
    public boolean isPlaying = false;
    public Button sendButton;
    /**
     * Passed with every permission request and compared again in onRequestPermissionsResult.
     */
    public int permissionRequestCode = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novo_pedido);
        backgroundLayout = (LinearLayout) findViewById(R.id.teste);

        // APP_BG_TIPO selects the background: "1" and "2" both use the fundo drawable, "3" uses a
        // flat main_color, and any other value keeps the layout's own background.
        if(getString(R.string.APP_BG_TIPO).equals("1")){
            backgroundLayout.setBackground(ContextCompat.getDrawable(this, (R.drawable.fundo)));
        }else if(getString(R.string.APP_BG_TIPO).equals("2")){
            backgroundLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.fundo));
        }else if(getString(R.string.APP_BG_TIPO).equals("3")){
            backgroundLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
        }

        // Lets this window appear on top of the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        nameField = (EditText) findViewById(R.id.edit_pedido_nome);
        phoneField = (EditText) findViewById(R.id.edit_pedido_telefone);
        cityField = (EditText) findViewById(R.id.edit_pedido_cidade);
        stateField = (EditText) findViewById(R.id.edit_pedido_estado);
        messageField = (EditText) findViewById(R.id.edit_pedido_texto);
        recordButton = (ImageButton) findViewById(R.id.imageButton);
        stopRecordButton = (ImageButton) findViewById(R.id.imageButton3);
        audioLayout = (LinearLayout) findViewById(R.id.linearLayout10w);
        deleteAudioButton = (ImageButton) findViewById(R.id.imageButton33);
        playButton = (ImageButton) findViewById(R.id.imageButton43);
        titleView = (TextView) findViewById(R.id.textView29);
        sendButton = (Button) findViewById(R.id.btn_pedido_enviar);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playing: stop and release the player, then put back the play icon and its active
                // tint.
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
                    // A fresh MediaPlayer on every play tap, because the previous one was released
                    // when stopped.
                    player = new MediaPlayer();

                    // A file that can't be opened or played leaves the button in its play state.
                    try {
                        player.setDataSource(audioPath);
                        player.prepare();
                        player.start();
                        player.setOnCompletionListener(new PlaybackCompletionListener(Novo_Pedido.this));

                        Toast.makeText(getApplicationContext(), "Playing Audio", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        player.release();
                        return;
                    }
                    // Reached only after a successful start: switch to the stop icon with a red
                    // tint, so the next tap stops playback.
                    playButton.setImageResource(R.drawable.ic_stop_black_24dp);
                    android.graphics.drawable.Drawable rr = DrawableCompat.wrap(playButton.getBackground());
                    DrawableCompat.setTint(rr, getColor(R.color.btn_red));
                    playButton.setBackground(rr);
                    isPlaying = true;
                }

            }
        });
        deleteAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to text mode. The message field and record button reappear, and the clip
                // file is deleted. The send button keeps whatever state it had.
                audioLayout.setVisibility(View.GONE);
                messageField.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.VISIBLE);
                File file = new File(audioPath);
                file.delete();
            }
        });
        // Both audio panels start hidden, so the form opens in text mode.
        recordingLayout = findViewById(R.id.const_red);
        recordingLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        stopRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends a recording by showing the clip panel and re-enabling send. It relies on a
                // recording running, since myAudioRecorder and recordTimer are used without null
                // checks.
                audioLayout.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                android.graphics.drawable.Drawable rr = DrawableCompat.wrap(sendButton.getBackground());
                DrawableCompat.setTint(rr, getColor(R.color.btn_active));
                sendButton.setBackground(rr);
                myAudioRecorder.stop();
                myAudioRecorder.release();
                myAudioRecorder  = null;
                recordTimer.cancel();
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the microphone permission the recorder can't start: it is asked for, and
                // a tap once it is granted records.
                if (ContextCompat.checkSelfPermission(Novo_Pedido.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Novo_Pedido.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    return;
                }
                // The UI switches to recording mode before the recorder is built, and send is
                // disabled and greyed so a clip still being written cannot be submitted.
                messageField.setVisibility(View.GONE);
                recordingLayout.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                sendButton.setEnabled(false);
                android.graphics.drawable.Drawable rr = DrawableCompat.wrap(sendButton.getBackground());
                DrawableCompat.setTint(rr, getColor(R.color.btn_inactive));
                sendButton.setBackground(rr);

                try {
                    // The microphone permission is granted by now; this may still ask for storage.
                    ActivityCompat.requestPermissions(Novo_Pedido.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    // MediaRecorder needs this order: source, format, encoder, output file,
                    // prepare, start. Calling the setters out of order throws
                    // IllegalStateException.
                    myAudioRecorder = new MediaRecorder();
                    myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    myAudioRecorder.setOutputFile(audioPath);
                    myAudioRecorder.prepare();
                    myAudioRecorder.start();
                    // A 121000 ms countdown with a tick every 1000 ms. It is cancelled by the stop
                    // button and by onDestroy.
                    recordTimer = new RecordCountdownTimer(Novo_Pedido.this, 121000, 1000);
                    recordTimer.start();

                } catch (RuntimeException ise) {
                    // RuntimeException covers IllegalStateException from the recorder setters or
                    // start; IOException comes from prepare. Both restore the text-mode UI through
                    // cancelRecording.
                    cancelRecording();
                } catch (IOException ioe) {
                    cancelRecording();
                }


            }
        });


        // Each contact field is marked when focus leaves it empty, so the user sees the problem
        // before pressing send.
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
                // Runs the message field's done action, which by default hides the soft keyboard
                // before the form is read.
                messageField.onEditorAction(EditorInfo.IME_ACTION_DONE);
                String name = nameField.getText().toString();
                String phone = phoneField.getText().toString();
                String city = cityField.getText().toString();
                String state = stateField.getText().toString();
                String text = messageField.getText().toString();
                // The four contact fields must be non-empty, and so must the message while its
                // field shows, that is when no clip was recorded; it gets no error marker of its own.
                if(name.isEmpty() || phone.isEmpty() || city.isEmpty() || state.isEmpty() || (text.isEmpty() && messageField.getVisibility() == View.VISIBLE)){
                    // Each empty contact field gets its own error marker. For example, a filled
                    // name with an empty phone marks only the phone, and nothing is sent.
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
                    String postUrl = getString(R.string.URL_PEDIDOS);

                    if(!TextUtils.isEmpty(postUrl)) {
                        Uri uri = Uri.parse(postUrl);
                        if(uri != null) {
                            uri.getHost();
                        }
                    }
                    // OrderRequest does not use the activity it takes, so none is passed.
                    RequestQueue queue = Volley.newRequestQueue(Novo_Pedido.this);
                    // A new request queue on every tap. The request carries the five form values;
                    // a typed message is still sent as text after a clip was recorded, because
                    // hiding the field keeps its text.
                    queue.add(new OrderRequest(null, Request.Method.POST, postUrl, new AudioUploadListener(Novo_Pedido.this,
                            getString(R.string.URL_PEDIDOS_UPLOAD), "ped_id", "ped_audio", audioPath, "Pedido enviado com sucesso!"), new ErrorLogListener(null), name, phone, city, state, text));
                }
            }
        });
    }
    /**
     * Releases a recorder that failed to start and puts the form back in text mode.
     */
    public void cancelRecording() {
        // Expects myAudioRecorder to have been assigned, which the record handler does before any
        // call that can throw into its catch blocks.
        myAudioRecorder.release();
        myAudioRecorder = null;
        messageField.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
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
        // A non-null recorder means a recording was started and not yet stopped or cancelled,
        // since both paths null it. recordTimer was therefore created too, unless start itself
        // threw.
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
        // Only the first result is checked, which is RECORD_AUDIO because it leads the requested
        // array. Either way the result is only logged, and the user must tap record again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == permissionRequestCode) {
                Log.i("x" , "Permission granted");
            }
        }else{
            Log.d("x" , "Permission failed");
        }
    }
}
