/*
 * Checks the Novo_Pedido request screen: sending text fields with a recorded audio file to the
 * station, blocking a send with an empty field, falling back to text when the recorder cannot
 * prepare, and the switches between the record, recording and playback layouts. setUp starts the
 * station, grants the microphone permission and builds the screen from an intent the manifest must
 * resolve; each test then works on that one screen. Since the recorder writes no audio under
 * Robolectric, the tests write AUDIO to the screen's audioPath themselves between the record and
 * stop taps, then compare it with the bytes the station stored.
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
import android.media.MediaRecorder;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class NovoPedidoTest {
    /**
     * Bytes written in place of a recording and compared byte for byte with what the station
     * received; NovoRecadoTest uses them too.
     */
    static final byte[] AUDIO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 1, 2, 3};
    private StationServer server;
    private Novo_Pedido screen;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStation();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built so the record taps below record at once; one test
        // revokes it to see the request instead.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, Novo_Pedido.class);
        // Fails at once if the manifest declares no activity for this intent.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        screen = Robolectric.buildActivity(Novo_Pedido.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * City and state are fixed; only name, phone and message vary between tests.
     */
    private void fill(String name, String phone, String text) {
        screen.nameField.setText(name);
        screen.phoneField.setText(phone);
        screen.cityField.setText("Guamiranga");
        screen.stateField.setText("PR");
        screen.messageField.setText(text);
    }

    @Test
    public void sendsTheFormAndTheRecordingThenCloses() throws Exception {
        fill("Ana", "4199", "Toca Estrada Azul");
        screen.recordButton.performClick();
        // the microphone writes nothing under Robolectric: write what the recorder would
        Files.write(new File(screen.audioPath).toPath(), AUDIO);
        // The file is written after the record tap and before stop, standing for what the
        // microphone would have captured.
        screen.stopRecordButton.performClick();
        screen.sendButton.performClick();

        // The screen closing is the sign the station took the request; the station then holds it
        // with its audio under the id it gave.
        assertTrue(AppHost.waitFor(screen::isFinishing));
        Map<String, String> pedido = server.pedidos().get(0);
        // The name is sent joined with the phone, as "Ana - 4199".
        assertEquals("Ana - 4199", pedido.get("PED_NOME"));
        assertEquals("Guamiranga", pedido.get("PED_CIDADE"));
        assertEquals("PR", pedido.get("PED_ESTADO"));
        assertEquals("Toca Estrada Azul", pedido.get("PED_DESCRICAO"));
        assertArrayEquals(AUDIO, server.pedidoAudio(pedido.get("id")));
        assertEquals("Pedido enviado com sucesso!", ShadowToast.getTextOfLatestToast());
        // The local recording is deleted once it is sent.
        assertFalse(new File(screen.audioPath).exists());
    }

    @Test
    public void anEmptyFieldBlocksTheSendButARecordingStandsForTheMessage() throws Exception {
        fill("Ana", "", "Oi");
        screen.sendButton.performClick();
        // Only the empty phone field is marked; the filled name has no error.
        assertEquals("Campo obrigatório", screen.phoneField.getError().toString());
        assertNull(screen.nameField.getError());

        // the message is required too, with no marker of its own
        fill("Ana", "4199", "");
        // An empty message blocks the send although the field gets no error, so the test idles the
        // looper and then checks that nothing reached the station and the screen stays open.
        screen.sendButton.performClick();
        AppHost.idle();
        assertNull(screen.messageField.getError());
        assertTrue(server.pedidos().isEmpty());
        assertFalse(screen.isFinishing());

        // with a recording the message field is hidden, and no message is asked for
        screen.recordButton.performClick();
        Files.write(new File(screen.audioPath).toPath(), AUDIO);
        screen.stopRecordButton.performClick();
        // With audio recorded the empty message no longer blocks, and the recording is what the
        // station stores.
        screen.sendButton.performClick();
        assertTrue(AppHost.waitFor(screen::isFinishing));
        assertArrayEquals(AUDIO, server.pedidoAudio(server.pedidos().get(0).get("id")));
    }

    /** A microphone that another app holds: the recorder fails to prepare. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            throw new IllegalStateException("microphone busy");
        }
    }

    /**
     * The shadow replaces MediaRecorder's only for this test.
     */
    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecorderThatFailsLeavesTheFormInTextMode() {
        screen.recordButton.performClick();
        // After the failure no recorder is kept and the text layout stays as it was: recording
        // layout hidden, message and record button shown, send enabled.
        assertNull(screen.myAudioRecorder);
        assertEquals(View.GONE, screen.recordingLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.messageField.getVisibility());
        assertEquals(View.VISIBLE, screen.recordButton.getVisibility());
        assertTrue(screen.sendButton.isEnabled());
    }

    @Test
    public void recordStopPlayAndDeleteSwitchTheLayouts() throws Exception {
        // without the microphone permission, a tap asks for it and does not record
        Application app = RuntimeEnvironment.getApplication();
        // Denied only now, after the screen was built with it granted, so this tap asks for it and
        // leaves the recorder unset.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        screen.recordButton.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, screen.recordingLayout.getVisibility());
        assertNull(screen.myAudioRecorder);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.recordButton.performClick();
        assertEquals(View.VISIBLE, screen.recordingLayout.getVisibility());
        assertEquals(View.GONE, screen.messageField.getVisibility());
        assertEquals(View.GONE, screen.recordButton.getVisibility());
        assertFalse(screen.sendButton.isEnabled());
        // Three seconds of clock move the countdown, shown against the two-minute limit, to 01:58;
        // the recording layout has replaced the message field and record button, and send stays
        // off while recording.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("01:58 / 02:00", screen.titleView.getText().toString());

        screen.stopRecordButton.performClick();
        assertEquals(View.VISIBLE, screen.audioLayout.getVisibility());
        assertEquals(View.GONE, screen.recordingLayout.getVisibility());
        assertTrue(screen.sendButton.isEnabled());
        // Stopping drops the recorder and shows the playback layout with send enabled again.
        assertNull(screen.myAudioRecorder);

        Files.write(new File(screen.audioPath).toPath(), AUDIO);
        // Registers a 1000 ms duration for this file with Robolectric's player, so play can
        // prepare it and one second of clock reaches its end and clears isPlaying.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen.audioPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        screen.playButton.performClick();
        assertTrue(screen.isPlaying);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(screen.isPlaying);

        screen.deleteAudioButton.performClick();
        assertEquals(View.GONE, screen.audioLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.messageField.getVisibility());
        assertEquals(View.VISIBLE, screen.recordButton.getVisibility());
        // Deleting removes the file and brings back the text mode.
        assertFalse(new File(screen.audioPath).exists());

        // after two minutes the timer stops the recording by itself
        screen.recordButton.performClick();
        // 121 seconds passes the 120-second limit by one, so the timer has stopped the recording
        // without a tap.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertNull(screen.myAudioRecorder);
        assertEquals(View.VISIBLE, screen.audioLayout.getVisibility());
        assertTrue(screen.sendButton.isEnabled());
    }
}
