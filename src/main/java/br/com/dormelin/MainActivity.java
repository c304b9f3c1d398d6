/*
 * Drives the station app's main screen: onCreate binds every section's views and listeners,
 * registers the connectivity receiver, starts the radio and alarm services, schedules a periodic
 * job and fetches ads and social links. The drawer switches ViewFlipper children through
 * showScreen, whose index also picks the toolbar title and which list is fetched again. Playback
 * state is kept in isPlayerStopped and flipped here by togglePlayback, which the play button, the
 * alarm broadcast, the request preview and the sleep timer all call. The request and message forms
 * record a clip into the external cache before their form is posted on the shared Volley queue.
 */
package br.com.dormelin;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.AlarmAdapter;
import app.alarm.AudioPreviewCompletionListener;
import app.alarm.BlankResultListener;
import app.alarm.ContactRequest;
import app.alarm.DeleteRequest;
import app.alarm.ErrorLogListener;
import app.alarm.ErrorToastListener;
import app.alarm.FeedbackRequest;
import app.alarm.IgnoringResultListener;
import app.alarm.LinkClickListener;
import app.alarm.MessageItem;
import app.alarm.MessageSentListener;
import app.alarm.NetworkStateReceiver;
import app.alarm.OrderRequest;
import app.alarm.PedidoCountdownTimer;
import app.alarm.PedidosAdapter;
import app.alarm.PedidosLoadCallback;
import app.alarm.ProgramItem;
import app.alarm.ProgramacaoAdapter;
import app.alarm.RecadoCountdownTimer;
import app.alarm.RecadoUploadCallback;
import app.alarm.RecadosAdapter;
import app.alarm.SimpleRequest;
import app.alarm.SocialLinksListener;
import app.alarm.SongRequestItem;
import app.alarm.TypeCheckResultListener;
import app.alarm.UploadCallback;
import app.playback.PlayerState;

import br.com.dormelin.core.MediaService;
import br.painelstream2.renovaguamiranga.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import db.AlarmDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's main screen: the radio player and, one flipper child each, the request and message
 * forms and lists, alarms, schedule, contact, sleep timer and the offline screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed with the microphone permission request in startRecording.
     */
    public static final int REQUEST_CODE_PERMISSION = 200;

    /**
     * Each SCREEN_ value is both a ViewFlipper child index and an index into SCREEN_TITLES, so the
     * three must stay in the same order.
     */
    public static final int SCREEN_HOME = 0;
    public static final int SCREEN_PEDIDO = 1;
    public static final int SCREEN_PEDIDOS = 2;
    public static final int SCREEN_RECADO = 3;
    public static final int SCREEN_DESPERTADOR = 4;
    public static final int SCREEN_PROGRAMACAO = 5;
    public static final int SCREEN_RECADOS = 6;
    public static final int SCREEN_CONTATO = 7;
    public static final int SCREEN_SLEEP_TIMER = 8;
    /**
     * Nine titles, one per SCREEN_ constant from 0 to 8; showScreen indexes this array directly.
     */
    public static final String[] SCREEN_TITLES = {"INÍCIO", "PEDIR MÚSICA", "MEUS PEDIDOS", "MANDAR RECADO",
            "DESPERTADOR", "PROGRAMAÇÃO", "RECADOS", "CONTATO", "SLEEP TIMER"};

    public Context context;
    public SharedPreferences sharedPrefs;
    /**
     * One editor shared by the whole activity; programReceiver writes the current programme's
     * start time through it.
     */
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Single Volley queue that every form, list and ad request of this screen is added to.
     */
    public RequestQueue requestQueue;
    /**
     * Directory the recordings are written to and read back from; both file names passed to
     * startRecording begin with a slash so they join onto this path.
     */
    public String externalCachePath;

    public DrawerLayout drawerLayout;
    public ViewFlipper viewFlipper;
    public TextView toolbarTitle;
    public String titleText = SCREEN_TITLES[SCREEN_HOME];
    /**
     * Index of the flipper child on display, updated only by showScreen.
     */
    public int currentScreen = SCREEN_HOME;
    /**
     * Starts true; togglePlayback refuses to start the stream while it is false.
     */
    public boolean isConnected = true;
    public NetworkStateReceiver networkStateReceiver;

    /**
     * True while the stream is considered stopped; togglePlayback flips it together with the play
     * button's icon.
     */
    public boolean isPlayerStopped = true;
    public ImageButton playButton;
    public ImageView coverImage;
    public TextView songText;
    public TextView programText;
    public TextView hostText;
    public TextView programTimeText;
    public BroadcastReceiver songReceiver;
    public BroadcastReceiver programReceiver;
    public BroadcastReceiver alarmPlayerReceiver;

    public JSONArray adsArray;
    public int adIndex = 0;
    /**
     * Only cancelled here, in onDestroy.
     */
    public Timer adTimer;
    /**
     * Target of a tap on any ad image; while it is empty such taps do nothing.
     */
    public String adUrl = "";
    public ImageView adImageHome;
    public ImageView adImageDespertador;
    public ImageView adImageProgramacao;
    public ImageView adImageRecados;
    public ImageView adImageSleepTimer;
    public View adContainer;
    public View adPlaceholder;
    public View includeLayout;

    public EditText pedidoNameInput;
    public EditText pedidoArtistInput;
    public EditText pedidoSongInput;
    public EditText pedidoMessageInput;
    public EditText pedidoCityInput;
    public View pedidoFormLayout;
    public View pedidoRecordLayout;
    public View pedidoRecordingLayout;
    public View pedidoAudioLayout;
    public TextView pedidoTimerText;
    public ImageButton recordPedidoButton;
    public MediaRecorder pedidoRecorder;
    public PedidoCountdownTimer pedidoTimer;
    public ImageButton playAudioButton;
    public MediaPlayer audioPlayer;
    /**
     * True only after the preview player started successfully; togglePedidoPreview uses it to
     * choose between stopping and starting.
     */
    public boolean isAudioPlaying = false;
    /**
     * Set when the preview paused the radio, so that the radio is started again afterwards only if
     * it had been playing.
     */
    public boolean resumePlayerAfterAudio = false;

    public RecyclerView pedidosList;
    public PedidosAdapter pedidosAdapter;
    /**
     * Backing list of the request list, cleared by loadPedidos before each fetch.
     */
    public ArrayList<SongRequestItem> pedidosItems = new ArrayList<>();
    public View pedidosEmptyLayout;

    public EditText recadoNameField;
    public EditText recadoPhoneField;
    public EditText recadoCityField;
    public EditText recadoStateField;
    public EditText recadoMessageField;
    public View recadoRecordLayout;
    public View recadoRecordingLayout;
    public View recadoAudioLayout;
    public TextView recadoTimerText;
    public ImageButton recordRecadoButton;
    public MediaRecorder recadoRecorder;
    public RecadoCountdownTimer recadoTimer;

    public RecyclerView recadosList;
    public ArrayList<MessageItem> recadosItems = new ArrayList<>();

    public EditText contatoNameField;
    public EditText contatoEmailField;
    public EditText contatoPhoneField;
    public EditText contatoMessageField;

    public RecyclerView alarmList;
    public AlarmDataSource alarmDataSource;
    public AlarmAdapter alarmAdapter;

    public RecyclerView programacaoList;
    public ArrayList<ProgramItem> programacaoItems = new ArrayList<>();

    public TextView sleepTimerText;
    public CountDownTimer sleepTimer;

    /**
     * Every bind method must run before the receivers and requests below, because their callbacks
     * write into the views those methods look up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = sharedPrefs.edit();
        requestQueue = Volley.newRequestQueue(this);
        // Recordings for both forms live in this app-specific cache directory, so no storage
        // permission is asked for.
        externalCachePath = getExternalCacheDir().getAbsolutePath();
        // Publishes this activity through PlayerState; onDestroy clears it only if it still points
        // here.
        PlayerState.activity = this;

        if (getString(R.string.APP_BG_TIPO).equals("3")) {
            findViewById(R.id.main_layout).setBackgroundResource(R.color.main_color);
        }

        // bindLists has to run before the first onResume, which calls loadAlarms and so needs
        // alarmList and alarmDataSource.
        bindNavigation();
        bindPlayer();
        bindAds();
        bindPedido();
        bindRecado();
        bindContato();
        bindLists();
        bindSleepTimer();

        networkStateReceiver = new NetworkStateReceiver(this);
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // the radio, and the alarm checks that wake the user with it
        startService(new Intent(this, ServiceNoDelay.class));
        startService(new Intent(this, MyService.class).setAction("start"));
        // Job id 1 with a 15 minute period (15 × 60 × 1000 = 900000 ms); scheduling again with the
        // same id on a later onCreate replaces the earlier job instead of adding one.
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, JobServicer.class))
                .setPeriodic(15 * 60 * 1000).build());

        // Ad data is fetched once per activity creation.
        requestQueue.add(new StringRequest(Request.Method.GET, getString(R.string.URL_PUBLICIDADE),
                new ResponseListener(this), new IgnoringResultListener(this)));
        requestQueue.add(new SimpleRequest(this, Request.Method.GET, getString(R.string.URL_REDES),
                new SocialLinksListener(this), new BlankResultListener(this)));
    }

    /**
     * Runs after onCreate and on every return to this screen, so the alarm list is rebuilt each
     * time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Novo_Despertador may have added or changed an alarm
        loadAlarms();
    }

    @Override
    public void onDestroy() {
        // Undoes every registration made in onCreate and bindPlayer so the receivers stop holding
        // this destroyed activity.
        unregisterReceiver(networkStateReceiver);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(songReceiver);
        broadcastManager.unregisterReceiver(programReceiver);
        broadcastManager.unregisterReceiver(alarmPlayerReceiver);
        // Cancelling the timers keeps their callbacks from touching views or starting services
        // after the activity is gone; a pending sleep timer would otherwise still call
        // togglePlayback.
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        if (adTimer != null) {
            adTimer.cancel();
        }
        // Another instance may already have replaced the reference, and it must not be cleared.
        if (PlayerState.activity == this) {
            PlayerState.activity = null;
        }
        super.onDestroy();
    }

    /**
     * Wires the drawer button and the nine menu entries to showScreen and the two social entries
     * to LinkClickListener.
     */
    public void bindNavigation() {
        drawerLayout = findViewById(R.id.drawer_layout);
        viewFlipper = findViewById(R.id.view_flipper);
        toolbarTitle = findViewById(R.id.toolbar_title);
        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Same order as the SCREEN_ constants, so the array position i is the screen shown by that
        // entry.
        int[] menuItems = {R.id.menu_inicio, R.id.menu_pedido, R.id.menu_meus_pedidos, R.id.menu_recado,
                R.id.menu_despertador, R.id.menu_programacao, R.id.menu_recados, R.id.menu_contato, R.id.menu_sleep_timer};
        for (int i = 0; i < menuItems.length; i++) {
            // A final copy of the loop index is needed for the anonymous listener to capture it.
            final int screen = i;
            findViewById(menuItems[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScreen(screen);
                }
            });
        }
        findViewById(R.id.menu_youtube).setOnClickListener(new LinkClickListener(this, 0));
        findViewById(R.id.menu_twitter).setOnClickListener(new LinkClickListener(this, 1));
    }

    /**
     * Shows one flipper child and remembers it, with its title, for NetworkStateReceiver.
     */
    public void showScreen(int screen) {
        // The screen must be 0 to 8; any other value makes the SCREEN_TITLES lookup throw before
        // the flipper changes.
        currentScreen = screen;
        titleText = SCREEN_TITLES[screen];
        toolbarTitle.setText(titleText);
        viewFlipper.setDisplayedChild(screen);
        drawerLayout.closeDrawer(GravityCompat.START);
        // Lists are fetched again on every visit, so they show the server's current state; the
        // home, forms, contact and sleep timer screens load nothing.
        if (screen == SCREEN_PEDIDOS) {
            loadPedidos();
        } else if (screen == SCREEN_PROGRAMACAO) {
            loadProgramacao();
        } else if (screen == SCREEN_RECADOS) {
            loadRecados();
        } else if (screen == SCREEN_DESPERTADOR) {
            loadAlarms();
        }
    }

    /**
     * Binds the player views and registers three local broadcast receivers that keep them in step
     * with the playback service and the alarm.
     */
    public void bindPlayer() {
        playButton = findViewById(R.id.btn_play);
        coverImage = findViewById(R.id.image_capa);
        songText = findViewById(R.id.text_musica);
        programText = findViewById(R.id.text_programa);
        hostText = findViewById(R.id.text_locutor);
        programTimeText = findViewById(R.id.text_horario);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        songReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The cover falls back to the app icon when the broadcast carries no cover or an
                // empty one, so a previous song's cover is not left on display.
                songText.setText(intent.getStringExtra("musica"));
                String cover = intent.getStringExtra("cover");
                if (cover == null || cover.isEmpty()) {
                    coverImage.setImageResource(R.drawable.icon);
                } else {
                    Picasso.get().load(cover).into(coverImage);
                }
            }
        };
        programReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String start = intent.getStringExtra("horario_inicio");
                programText.setText(intent.getStringExtra("programa"));
                hostText.setText(intent.getStringExtra("locutor"));
                // Shows the range as start and end joined by " - ", for example "08:00 - 10:00".
                programTimeText.setText(start + " - " + intent.getStringExtra("horario_fim"));
                // ProgramacaoAdapter highlights the programme that starts at this time
                preferencesEditor.putString("CURRENT_PROGRAMATION_START_TIME", start);
                // commit writes synchronously, so the start time is stored before
                // ProgramacaoAdapter can read it.
                preferencesEditor.commit();
            }
        };
        // an alarm went off: wake the user with the radio
        alarmPlayerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only starts playback: calling togglePlayback while playing would stop the radio
                // the alarm is meant to keep on.
                if (isPlayerStopped) {
                    togglePlayback();
                }
            }
        };
        // The action strings here must match those the sending services broadcast; any mismatch
        // leaves the views unchanged without an error.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(songReceiver, new IntentFilter("AudioPlayService"));
        broadcastManager.registerReceiver(programReceiver, new IntentFilter("sendSongInformationPost"));
        broadcastManager.registerReceiver(alarmPlayerReceiver, new IntentFilter("player"));
    }

    /**
     * Starts the stream when it is stopped and stops it when it plays. Without a connection
     * nothing is started.
     */
    public void togglePlayback() {
        // When there is no connection the method returns before touching isPlayerStopped or the
        // icon, so the button still shows play.
        if (isPlayerStopped) {
            if (!isConnected) {
                return;
            }
            // Playback itself runs in MediaService; this activity only sends it the play or stop
            // action.
            startService(new Intent(this, MediaService.class).setAction(MediaService.ACTION_PLAY));
            isPlayerStopped = false;
            playButton.setImageResource(R.drawable.ic_stop_black_24dp);
        } else {
            startService(new Intent(this, MediaService.class).setAction(MediaService.ACTION_STOP));
            isPlayerStopped = true;
            playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
        }
    }

    /**
     * Looks up the ad image of each screen and makes all of them open adUrl on tap.
     */
    public void bindAds() {
        adContainer = findViewById(R.id.ad_container);
        adPlaceholder = findViewById(R.id.ad_placeholder);
        // Every included ad layout uses the same child id, so each lookup goes through its own
        // include container to reach the right image.
        adImageHome = findViewById(R.id.include_ad).findViewById(R.id.image_ad_one);
        adImageDespertador = findViewById(R.id.include_ad_despertador).findViewById(R.id.image_ad_one);
        adImageProgramacao = findViewById(R.id.include_ad_programacao).findViewById(R.id.image_ad_one);
        adImageRecados = findViewById(R.id.include_ad_recados).findViewById(R.id.image_ad_one);
        adImageSleepTimer = findViewById(R.id.include_ad_sleep_timer).findViewById(R.id.image_ad_one);
        // One listener serves all five ad images because they share the same target address.
        View.OnClickListener openAd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adUrl.isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
                }
            }
        };
        for (ImageView adImage : new ImageView[]{adImageHome, adImageDespertador, adImageProgramacao, adImageRecados, adImageSleepTimer}) {
            adImage.setOnClickListener(openAd);
        }
    }

    /**
     * Binds the song request form: recording with a two minute limit, stopping, previewing and
     * sending.
     */
    public void bindPedido() {
        pedidoNameInput = findViewById(R.id.edit_pedido_nome_main);
        pedidoArtistInput = findViewById(R.id.edit_pedido_artista);
        pedidoSongInput = findViewById(R.id.edit_pedido_musica);
        pedidoMessageInput = findViewById(R.id.edit_pedido_mensagem);
        pedidoCityInput = findViewById(R.id.edit_pedido_cidade_main);
        // The form container is reached as the name field's parent rather than by id.
        pedidoFormLayout = (View) pedidoNameInput.getParent();
        pedidoRecordLayout = findViewById(R.id.pedido_record_layout);
        pedidoRecordingLayout = findViewById(R.id.pedido_recording_layout);
        pedidoAudioLayout = findViewById(R.id.pedido_audio_layout);
        pedidoTimerText = findViewById(R.id.text_timer_pedido);
        recordPedidoButton = findViewById(R.id.btn_gravar_pedido);
        playAudioButton = findViewById(R.id.btn_ouvir_pedido);

        recordPedidoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startRecording returns null when the permission is missing or the recorder
                // fails, and the layout is then left as it was.
                pedidoRecorder = startRecording("/stationapp_audio_pedidos.mp3");
                if (pedidoRecorder != null) {
                    pedidoMessageInput.setVisibility(View.GONE);
                    pedidoRecordLayout.setVisibility(View.GONE);
                    pedidoRecordingLayout.setVisibility(View.VISIBLE);
                    // Disabling the record button keeps a second press from creating another
                    // recorder over the same file while this one runs.
                    recordPedidoButton.setEnabled(false);
                    tint(recordPedidoButton, R.color.btn_inactive);
                    // 120000 ms with a 1000 ms tick gives a two minute limit counted down once a
                    // second.
                    pedidoTimer = new PedidoCountdownTimer(MainActivity.this, 120000, 1000);
                    pedidoTimer.start();
                }
            }
        });
        findViewById(R.id.btn_parar_pedido).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopping early ends the recording the same way the time limit does
                pedidoTimer.cancel();
                pedidoTimer.onFinish();
            }
        });
        playAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePedidoPreview();
            }
        });
        findViewById(R.id.btn_enviar_pedido).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPedido();
            }
        });
    }

    /**
     * Records from the microphone into the external cache; asks for the permission first.
     */
    public MediaRecorder startRecording(String fileName) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_PERMISSION);
            return null;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then format, then encoder, then file, then
            // prepare and start; a different order throws IllegalStateException, which the catch
            // turns into null.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(externalCachePath + fileName);
            recorder.prepare();
            recorder.start();
            return recorder;
        } catch (IOException | RuntimeException e) {
            // Releasing on failure frees the microphone and the native recorder so the next
            // attempt can open them again.
            recorder.release();
            return null;
        }
    }

    public void stopPedidoRecording() {
        pedidoRecorder = stopRecording(pedidoRecorder);
    }

    public void stopRecadoRecording() {
        recadoRecorder = stopRecording(recadoRecorder);
    }

    /**
     * Stops and releases the recorder and always returns null, so each caller clears its field in
     * the same assignment.
     */
    public MediaRecorder stopRecording(MediaRecorder recorder) {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // such as a stop right after start; the recorder is still released after it.
                recorder.stop();
            } catch (RuntimeException nothingRecorded) {
            }
            recorder.release();
        }
        return null;
    }

    /**
     * Tints the view's current background with a colour resource; wrapping through DrawableCompat
     * lets the tint apply on older Android versions as well.
     */
    public void tint(View view, int colorId) {
        Drawable drawable = DrawableCompat.wrap(view.getBackground());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, colorId));
        view.setBackground(drawable);
    }

    /**
     * Plays the recorded request; the radio pauses meanwhile and AudioPreviewCompletionListener
     * resumes it.
     */
    public void togglePedidoPreview() {
        // A second press stops the preview early and then runs the completion listener by hand, so
        // the button and radio are reset the same way as when the clip ends on its own.
        if (isAudioPlaying) {
            audioPlayer.stop();
            audioPlayer.release();
            new AudioPreviewCompletionListener(this).onCompletion(audioPlayer);
            return;
        }
        // The radio is paused only when it was playing, and the flag records that for the
        // completion listener.
        if (!isPlayerStopped) {
            togglePlayback();
            resumePlayerAfterAudio = true;
        }
        audioPlayer = new MediaPlayer();
        try {
            // This path must match the file name used by the request's record button.
            audioPlayer.setDataSource(externalCachePath + "/stationapp_audio_pedidos.mp3");
            audioPlayer.prepare();
            audioPlayer.setOnCompletionListener(new AudioPreviewCompletionListener(this));
            audioPlayer.start();
        } catch (IOException | RuntimeException e) {
            // On failure the player is released and a radio paused for the preview is started
            // again, leaving isAudioPlaying false.
            audioPlayer.release();
            if (resumePlayerAfterAudio) {
                togglePlayback();
                resumePlayerAfterAudio = false;
            }
            return;
        }
        isAudioPlaying = true;
        playAudioButton.setImageResource(R.drawable.ic_stop_black_24dp);
        tint(playAudioButton, R.color.btn_red);
    }

    /**
     * Marks each empty field as the other forms do; true when all are filled.
     */
    public boolean checkRequired(EditText... fields) {
        // Every field is checked without stopping at the first empty one, so all missing fields
        // are marked together; with name and city empty both get the error and false is returned.
        boolean complete = true;
        for (EditText field : fields) {
            // Only a zero-length text counts as empty; a field holding spaces passes.
            if (field.getText().toString().isEmpty()) {
                field.setError("Campo obrigatório");
                complete = false;
            }
        }
        return complete;
    }

    public void sendPedido() {
        // Name, artist, song and city are required; the free message is optional.
        if (!checkRequired(pedidoNameInput, pedidoArtistInput, pedidoSongInput, pedidoCityInput)) {
            return;
        }
        String city = pedidoCityInput.getText().toString();
        // For artist "A", song "B" and message "hi" the description is "A - B - hi"; with an empty
        // message it stays "A - B".
        String description = pedidoArtistInput.getText().toString() + " - " + pedidoSongInput.getText().toString();
        String message = pedidoMessageInput.getText().toString();
        if (!message.isEmpty()) {
            description = description + " - " + message;
        }
        // UploadCallback uploads the recording under the id the server returns
        requestQueue.add(new OrderRequest(this, Request.Method.POST, getString(R.string.URL_PEDIDOS),
                new UploadCallback(this), new ErrorLogListener(this),
                pedidoNameInput.getText().toString(), city, city, "", description));
    }

    /**
     * Binds the message form: recording with a two minute limit, stopping and sending.
     */
    public void bindRecado() {
        recadoNameField = findViewById(R.id.edit_recado_nome_main);
        recadoPhoneField = findViewById(R.id.edit_recado_telefone_main);
        recadoCityField = findViewById(R.id.edit_recado_cidade_main);
        recadoStateField = findViewById(R.id.edit_recado_estado_main);
        recadoMessageField = findViewById(R.id.edit_recado_mensagem);
        recadoRecordLayout = findViewById(R.id.recado_record_layout);
        recadoRecordingLayout = findViewById(R.id.recado_recording_layout);
        recadoAudioLayout = findViewById(R.id.recado_audio_layout);
        recadoTimerText = findViewById(R.id.text_timer_recado);
        recordRecadoButton = findViewById(R.id.btn_gravar_recado);

        recordRecadoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded to a different file than the song request, so the two forms' clips do
                // not overwrite each other.
                recadoRecorder = startRecording("/samplehost_audio_recados.mp3");
                if (recadoRecorder != null) {
                    // Unlike the request form, the message text field and the record layout stay
                    // visible while recording.
                    recadoRecordingLayout.setVisibility(View.VISIBLE);
                    recordRecadoButton.setEnabled(false);
                    tint(recordRecadoButton, R.color.btn_inactive);
                    // Same limit as the request form: 120000 ms counted down in 1000 ms ticks.
                    recadoTimer = new RecadoCountdownTimer(MainActivity.this, 120000, 1000);
                    recadoTimer.start();
                }
            }
        });
        findViewById(R.id.btn_parar_recado).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recadoTimer.cancel();
                recadoTimer.onFinish();
            }
        });
        findViewById(R.id.btn_enviar_recado).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecado();
            }
        });
    }

    /**
     * Name, phone, city and state must be filled; the message text may be empty.
     */
    public void sendRecado() {
        if (!checkRequired(recadoNameField, recadoPhoneField, recadoCityField, recadoStateField)) {
            return;
        }
        // RecadoUploadCallback uploads the recording under the returned id
        requestQueue.add(new FeedbackRequest(this, Request.Method.POST, getString(R.string.URL_RECADOS),
                new RecadoUploadCallback(this), new ErrorLogListener(this),
                recadoNameField.getText().toString(), recadoPhoneField.getText().toString(),
                recadoCityField.getText().toString(), recadoStateField.getText().toString(),
                recadoMessageField.getText().toString()));
    }

    /**
     * Binds the contact form, which is posted only when all four fields are filled; the app name
     * is sent with it.
     */
    public void bindContato() {
        contatoNameField = findViewById(R.id.edit_contato_nome);
        contatoEmailField = findViewById(R.id.edit_contato_email);
        contatoPhoneField = findViewById(R.id.edit_contato_telefone);
        contatoMessageField = findViewById(R.id.edit_contato_mensagem);
        findViewById(R.id.btn_contato_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRequired(contatoNameField, contatoEmailField, contatoPhoneField, contatoMessageField)) {
                    requestQueue.add(new ContactRequest(MainActivity.this, Request.Method.POST, getString(R.string.URL_CONTATO),
                            new MessageSentListener(MainActivity.this), new ErrorToastListener(MainActivity.this),
                            contatoNameField.getText().toString(), contatoEmailField.getText().toString(),
                            contatoPhoneField.getText().toString(), getString(R.string.app_name),
                            contatoMessageField.getText().toString()));
                }
            }
        });
    }

    /**
     * Gives each of the four RecyclerViews a vertical LinearLayoutManager, without which they lay
     * out no rows, and wires the new alarm button and long press deletion.
     */
    public void bindLists() {
        pedidosList = findViewById(R.id.list_pedidos);
        pedidosEmptyLayout = findViewById(R.id.pedidos_empty);
        recadosList = findViewById(R.id.list_recados);
        alarmList = findViewById(R.id.list_despertadores);
        programacaoList = findViewById(R.id.list_programacao);
        for (RecyclerView list : new RecyclerView[]{pedidosList, recadosList, alarmList, programacaoList}) {
            list.setLayoutManager(new LinearLayoutManager(this));
        }
        alarmDataSource = new AlarmDataSource(this);
        findViewById(R.id.btn_novo_despertador).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Novo_Despertador.class));
            }
        });
        // a long press on one of my requests deletes it
        pedidosList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The id is read from the row's text view at press time, so a recycled row deletes
                // the request it currently shows.
                final TextView idText = view.findViewById(R.id.text_pedido_id);
                // Attaching the row again replaces the earlier listener rather than adding another
                // one.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        deletePedido(idText.getText().toString());
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Builds a new adapter from a fresh read of the stored alarms, so added or changed alarms
     * appear.
     */
    public void loadAlarms() {
        alarmAdapter = new AlarmAdapter(this, alarmDataSource.getAlarms(), this);
        alarmList.setAdapter(alarmAdapter);
    }

    public void loadPedidos() {
        // PedidosLoadCallback appends to the list
        pedidosItems.clear();
        requestQueue.add(new JsonArrayRequest(Request.Method.GET, getString(R.string.URL_PEDIDOS_LISTA), null,
                new PedidosLoadCallback(this), new ErrorLogListener(this)));
    }

    /**
     * Deletes one request on the server by id and, on success, fetches the list again so the
     * removed entry disappears.
     */
    public void deletePedido(String id) {
        requestQueue.add(new DeleteRequest(this, Request.Method.POST, getString(R.string.URL_PEDIDOS_DELETE),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        loadPedidos();
                    }
                }, new ErrorLogListener(this), id));
    }

    public void loadRecados() {
        requestQueue.add(new JsonArrayRequest(Request.Method.GET, getString(R.string.URL_RECADOS_LISTA), null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        // Cleared in the response, so the list is replaced only when new data
                        // arrives.
                        recadosItems.clear();
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject recado = array.getJSONObject(i);
                                recadosItems.add(new MessageItem(recado.getString("REC_NOME"), recado.getString("REC_DESCRICAO"),
                                        recado.getString("REC_DATA"), recado.getString("REC_AUDIO")));
                            }
                        } catch (JSONException e) {
                        }
                        // The adapter is set even after a parse error, showing whatever was read
                        // before it.
                        recadosList.setAdapter(new RecadosAdapter(MainActivity.this, recadosItems));
                    }
                }, new app.alarm.ResponseListener(this)));
    }

    /**
     * Today's schedule; the weekday number is Calendar's, 1 for Sunday to 7 for Saturday.
     */
    public void loadProgramacao() {
        // Appended straight to the schedule URL, so on a Wednesday the request ends in "4"; it is
        // final so the listener can capture it for the adapter.
        final String weekday = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        requestQueue.add(new JsonArrayRequest(Request.Method.GET, getString(R.string.URL_PROGRAMACAO) + weekday, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        programacaoItems.clear();
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject program = array.getJSONObject(i);
                                programacaoItems.add(new ProgramItem(program.getString("PRG_NOME"), program.getString("PRG_INICIO"),
                                        program.getString("PRG_LOCUTOR"), program.getString("PRG_FOTO")));
                            }
                        } catch (JSONException e) {
                        }
                        programacaoList.setAdapter(new ProgramacaoAdapter(MainActivity.this, programacaoItems, weekday));
                    }
                }, new TypeCheckResultListener(this)));
    }

    /**
     * The three buttons and their minute values are parallel arrays: button i starts a timer of
     * minutes[i].
     */
    public void bindSleepTimer() {
        sleepTimerText = findViewById(R.id.text_sleep_timer);
        int[] buttons = {R.id.btn_sleep_15, R.id.btn_sleep_30, R.id.btn_sleep_60};
        int[] minutes = {15, 30, 60};
        for (int i = 0; i < buttons.length; i++) {
            final int chosen = minutes[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSleepTimer(chosen);
                }
            });
        }
        // Cancels a running countdown and restores the idle text; the radio keeps its current
        // state.
        findViewById(R.id.btn_sleep_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                    sleepTimer = null;
                }
                sleepTimerText.setText("Desligar o rádio em:");
            }
        });
    }

    /**
     * Stops the radio once the chosen number of minutes has passed.
     */
    public void startSleepTimer(int minutes) {
        // Only one countdown runs at a time: picking a new duration cancels the previous one.
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        // The long literal keeps the product in long arithmetic; 60 minutes give 3600000 ms.
        sleepTimer = new CountDownTimer(minutes * 60000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 125000 ms left this gives 125 seconds and shows "02:05".
                long seconds = millisUntilFinished / 1000;
                sleepTimerText.setText(String.format("O rádio desliga em %02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // Cleared first so the cancel button no longer finds a finished timer.
                sleepTimer = null;
                sleepTimerText.setText("Desligar o rádio em:");
                // Stops only a playing radio, since togglePlayback on a stopped one would start
                // it.
                if (!isPlayerStopped) {
                    togglePlayback();
                }
            }
        };
        sleepTimer.start();
    }
}
