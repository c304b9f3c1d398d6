/*
 * Robolectric tests of the message (recado) form: a missing required field is flagged, text and
 * recorded messages are posted to a local StationServer, the list opens afterward with the newest
 * first, and a row's button plays that message's audio. send fills and submits the form, record
 * writes the audio between the record and stop buttons, and listed waits for the form to clear,
 * moves past the snackbar and waits for the expected number of rows. The station keeps every
 * posted message, so later checks read the order and audio it received.
 */
package br.com.dormelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import app.alarm.AudioPlayClickListener;
import app.alarm.RecadoUploadCallback;
import br.painelstream2.renovaguamiranga.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class RecadosTest {
    StationServer station;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        station = AppHost.startStation();
        // The permission is granted before the activity is built, so pressing record does not stop
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        station.stop();
    }

    void send(String name, String state, String message) {
        main.findViewById(R.id.menu_recado).performClick();
        main.recadoNameField.setText(name);
        // Phone and city are fixed; only the name, state and message change between calls.
        main.recadoPhoneField.setText("81 9999");
        main.recadoCityField.setText("Recife");
        main.recadoStateField.setText(state);
        main.recadoMessageField.setText(message);
        main.findViewById(R.id.btn_enviar_recado).performClick();
    }

    // the form is cleared on upload; the snackbar's dismissal opens the list
    void listed(int count) {
        assertTrue(AppHost.waitFor(() -> main.recadoNameField.length() == 0));
        // Advances the main looper 1.5 seconds so the snackbar can be dismissed, since that
        // dismissal is what opens the list.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(AppHost.waitFor(() -> main.viewFlipper.getDisplayedChild() == MainActivity.SCREEN_RECADOS
                && main.recadosList.getChildCount() == count));
    }

    View row(int position) {
        // Gives null for a position that is not laid out, so callers can use only rows already on
        // screen.
        return main.recadosList.getLayoutManager().findViewByPosition(position);
    }

    /** Records the message's audio: the microphone writes nothing here, so the test writes it. */
    void record(byte[] bytes) throws Exception {
        main.findViewById(R.id.menu_recado).performClick();
        main.recordRecadoButton.performClick();
        // The bytes are written after recording starts and before it stops, at the path under
        // externalCachePath that the test names, so the stop step finds a file holding known
        // content.
        Files.write(new File(main.externalCachePath + "/samplehost_audio_recados.mp3").toPath(), bytes);
        main.findViewById(R.id.btn_parar_recado).performClick();
    }

    @Test
    public void messagesAreSentThenListedAndAudioPlays() throws Exception {
        // a required field left empty is marked and nothing is sent
        send("Bia", "", "Bom dia");
        // The error is set on the empty state field and nothing is posted, which is why the next
        // send is the first one listed.
        assertEquals("Campo obrigatório", main.recadoStateField.getError());

        // a text message: the list opens after the snackbar and shows its text
        send("Bia", "PE", "Bom dia");
        listed(1);
        assertEquals("RECADOS", main.toolbarTitle.getText().toString());
        TextView text = row(0).findViewById(R.id.text_recados_recado);
        assertEquals("Bom dia", text.getText().toString());
        // A text message shows its text and hides the play button; rows with audio do the
        // opposite, as the checks further on show.
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.imageButton_play).getVisibility());

        // a recorded message
        byte[] bytes = {9, 8, 7, 13, 10};
        record(bytes);
        assertEquals(View.VISIBLE, main.recadoAudioLayout.getVisibility());
        assertTrue(main.recordRecadoButton.isShown() && main.recordRecadoButton.isEnabled());
        // The message text is empty; the message is still accepted and listed once a recording has
        // been made.
        send("Caio", "PB", "");
        listed(2);
        assertEquals(2, station.recados().size());
        Map<String, String> recado = station.recados().get(1);
        // The station stores the name and phone joined by " - ": "Caio" and "81 9999" give "Caio -
        // 81 9999".
        assertEquals("Caio - 81 9999", recado.get("REC_NOME"));
        assertEquals("PB", recado.get("REC_ESTADO"));
        // The second message sent is stored under id "2", and its audio must match the written
        // bytes exactly.
        assertArrayEquals(bytes, station.recadoAudio("2"));
        record(bytes);
        send("Dani", "PE", "");
        listed(3);

        // the newest comes first; its button plays the audio, fetched off the main thread
        assertEquals(View.GONE, row(0).findViewById(R.id.text_recados_recado).getVisibility());
        View play = row(0).findViewById(R.id.imageButton_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        // The newest message is the third one, so its audio URL ends in /3 on AppHost.PORT.
        String url = "http://127.0.0.1:" + AppHost.PORT + "/audio/recado/3";
        // Registers a 60-second clip for that URL so the shadow player can finish preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        play.performClick();
        AudioPlayClickListener listener = (AudioPlayClickListener) shadowOf(play).getOnClickListener();
        assertEquals(url, listener.audioUrl);
        // Right after the tap the player is only preparing; AppHost.idle() lets the preparation
        // finish, and the player then starts.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(listener.mediaPlayer).getState());
        AppHost.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(listener.mediaPlayer).getState());

        // a tap on another row's button stops the sound
        row(1).findViewById(R.id.imageButton_play).performClick();
        // Tapping the button on another row ends the first player instead of leaving two sounds
        // playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(listener.mediaPlayer).getState());

        // an audio upload that the station refuses is reported
        new RecadoUploadCallback(main).onResponse("99");
        assertTrue(AppHost.waitFor(() -> {
            // The snackbar text view is found by Material's id and may not exist until the
            // snackbar is shown, hence the null check inside the wait.
            TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
            return snackbar != null && snackbar.getText().toString().equals("Erro ao enviar o áudio do recado!");
        }));
    }
}
