/*
 * Runs Novo_Recado, a form with name, phone, city and state plus a recording and no message field,
 * against the station: a full send with audio, an empty name blocking the send, and the start,
 * stop, play and cancel layouts. It follows the same steps as NovoPedidoTest: setUp starts the
 * station, grants the microphone and builds the screen, and the tests write NovoPedidoTest.AUDIO
 * to audioPath in place of the recorder's output.
 */
package br.com.dormelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class NovoRecadoTest {
    private StationServer server;
    private Novo_Recado screen;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStation();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, Novo_Recado.class);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        screen = Robolectric.buildActivity(Novo_Recado.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the name varies; an empty name is the blocked case.
     */
    private void fill(String name) {
        screen.nameField.setText(name);
        screen.phoneField.setText("4199");
        screen.cityField.setText("Guamiranga");
        screen.stateField.setText("PR");
    }

    @Test
    public void sendsTheFormAndTheRecordingThenCloses() throws Exception {
        fill("Ana");
        screen.startButton.performClick();
        Files.write(new File(screen.audioPath).toPath(), NovoPedidoTest.AUDIO);
        // Written between start and stop, as the recorder's file would be.
        screen.stopButton.performClick();
        screen.sendButton.performClick();

        // The screen finishing means the station accepted the recado; its audio is fetched back by
        // the id the station stored with it.
        assertTrue(AppHost.waitFor(screen::isFinishing));
        Map<String, String> recado = server.recados().get(0);
        // REC_NOME joins name and phone.
        assertEquals("Ana - 4199", recado.get("REC_NOME"));
        assertEquals("Guamiranga", recado.get("REC_CIDADE"));
        assertEquals("PR", recado.get("REC_ESTADO"));
        assertArrayEquals(NovoPedidoTest.AUDIO, server.recadoAudio(recado.get("id")));
        assertEquals("Recado enviado com sucesso!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFieldBlocksTheSend() {
        fill("");
        screen.sendButton.performClick();
        // Idling runs any posted work, so the empty station list shows the send never left.
        AppHost.idle();
        assertEquals("Campo obrigatório", screen.nameField.getError().toString());
        assertNull(screen.phoneField.getError());
        assertTrue(server.recados().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void startStopPlayAndCancelSwitchTheLayouts() throws Exception {
        // with nothing recorded, play stays a play button
        screen.playButton.performClick();
        assertFalse(screen.isPlaying);
        screen.playButton.performClick();
        assertFalse(screen.isPlaying);

        screen.startButton.performClick();
        assertEquals(View.VISIBLE, screen.recordingLayout.getVisibility());
        assertEquals(View.GONE, screen.startButton.getVisibility());
        assertFalse(screen.sendButton.isEnabled());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds of clock show 01:58 against the two-minute limit.
        assertEquals("01:58 / 02:00", screen.titleView.getText().toString());

        screen.stopButton.performClick();
        assertEquals(View.VISIBLE, screen.audioLayout.getVisibility());
        assertEquals(View.GONE, screen.recordingLayout.getVisibility());
        assertTrue(screen.sendButton.isEnabled());
        assertNull(screen.myAudioRecorder);

        Files.write(new File(screen.audioPath).toPath(), NovoPedidoTest.AUDIO);
        // A 1000 ms duration is registered so the one-second idle below plays the file to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen.audioPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        screen.playButton.performClick();
        assertTrue(screen.isPlaying);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(screen.isPlaying);

        // Cancel deletes the recording and returns to the start button.
        screen.cancelButton.performClick();
        assertEquals(View.GONE, screen.audioLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.startButton.getVisibility());
        assertFalse(new File(screen.audioPath).exists());

        // after two minutes the timer does the stop button's work
        screen.startButton.performClick();
        // 121 seconds goes past the 120-second limit, so the timer has already stopped and kept
        // the recording.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertNull(screen.myAudioRecorder);
        assertEquals(View.VISIBLE, screen.audioLayout.getVisibility());
        assertTrue(screen.sendButton.isEnabled());
    }
}
