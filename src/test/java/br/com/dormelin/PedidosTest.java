/*
 * Follows one song request through MainActivity's request screen: asking for the microphone,
 * recording, previewing while the radio pauses, validation, upload to the station, the form reset,
 * the request list and deletion by long press, plus direct calls to MultipartUploader and
 * UploadCallback. The steps share one test because each depends on the last: the station's first
 * request has id "1", the recording file is reused, and the list shows what was sent. setUp grants
 * no permission, so the first record tap only asks for it.
 */
package br.com.dormelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import app.alarm.MultipartUploader;
import app.alarm.UploadCallback;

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
public class PedidosTest {
    StationServer station;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        station = AppHost.startStation();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        station.stop();
    }

    @Test
    public void requestWithAudioIsSentListedAndDeleted() throws Exception {
        main.findViewById(R.id.menu_pedido).performClick();
        main.pedidoNameInput.setText("Ana");
        main.pedidoArtistInput.setText("Lia Campos");
        main.pedidoSongInput.setText("Estrada Azul");
        main.recordPedidoButton.performClick();
        // No permission yet: the tap only requests it and the recording layout stays hidden.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, main.pedidoRecordingLayout.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.recordPedidoButton.performClick();
        assertEquals(View.VISIBLE, main.pedidoRecordingLayout.getVisibility());
        // The test writes the file the app records to in its external cache, since the recorder
        // writes nothing here.
        File audio = new File(main.externalCachePath + "/stationapp_audio_pedidos.mp3");
        byte[] bytes = {1, 2, 3, 13, 10, 4};
        Files.write(audio.toPath(), bytes);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // One second of clock moves the countdown to 01:59 out of the two-minute limit.
        assertEquals("01:59 / 02:00", main.pedidoTimerText.getText().toString());
        main.findViewById(R.id.btn_parar_pedido).performClick();
        assertEquals(View.VISIBLE, main.pedidoAudioLayout.getVisibility());
        assertTrue(main.recordPedidoButton.isEnabled());

        // the preview pauses the radio and resumes it when it ends or is stopped
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        // The radio is started first so the preview has something to pause: while the preview
        // plays, isPlayerStopped is true.
        main.playButton.performClick();
        main.playAudioButton.performClick();
        assertTrue(main.isAudioPlaying && main.isPlayerStopped);
        // The 500 ms preview ends on its own and the radio resumes.
        assertTrue(AppHost.waitFor(() -> !main.isAudioPlaying && !main.isPlayerStopped));
        // A second preview tap starts it again; the third stops it early, which also resumes the
        // radio.
        main.playAudioButton.performClick();
        assertTrue(main.isPlayerStopped);
        main.playAudioButton.performClick();
        assertTrue(!main.isAudioPlaying && !main.isPlayerStopped);

        // a required field left empty is marked and nothing is sent
        main.findViewById(R.id.btn_enviar_pedido).performClick();
        assertEquals("Campo obrigatório", main.pedidoCityInput.getError());
        assertNull(main.pedidoNameInput.getError());

        main.pedidoCityInput.setText("Recife");
        main.findViewById(R.id.btn_enviar_pedido).performClick();
        // Waiting for the audio of id "1" covers the form as well; PED_NOME here joins the name
        // with the city, not the phone.
        assertTrue(AppHost.waitFor(() -> station.pedidoAudio("1") != null));
        assertEquals(1, station.pedidos().size());
        Map<String, String> pedido = station.pedidos().get(0);
        assertEquals("Ana - Recife", pedido.get("PED_NOME"));
        assertEquals("Recife", pedido.get("PED_CIDADE"));
        // The description joins artist and song.
        assertEquals("Lia Campos - Estrada Azul", pedido.get("PED_DESCRICAO"));
        assertArrayEquals(bytes, station.pedidoAudio("1"));
        // A successful send clears the inputs.
        assertEquals("", main.pedidoNameInput.getText().toString());

        // a form field may follow the file part
        File other = new File(main.externalCachePath + "/outro.mp3");
        Files.write(other.toPath(), new byte[]{5, 13, 10, 6});
        // finish() runs on the test thread and its result is checked at once, with the file part
        // sent before the form field; the station still files the new bytes under id 1.
        MultipartUploader upload = new MultipartUploader(main.getString(R.string.URL_PEDIDOS_UPLOAD));
        upload.addFile("ped_audio", other);
        upload.addFormField("ped_id", "1");
        upload.finish();
        assertArrayEquals(new byte[]{5, 13, 10, 6}, station.pedidoAudio("1"));

        // the snackbar closes: the form is reset and the recording deleted
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(AppHost.waitFor(() -> !audio.exists()));
        assertEquals(View.GONE, main.pedidoAudioLayout.getVisibility());
        assertEquals(View.VISIBLE, main.pedidoRecordLayout.getVisibility());
        assertEquals(View.VISIBLE, main.pedidoMessageInput.getVisibility());

        main.findViewById(R.id.menu_meus_pedidos).performClick();
        // The list is loaded from the station, hence the wait for one row.
        assertTrue(AppHost.waitFor(() -> main.pedidosList.getChildCount() == 1));
        View row = main.pedidosList.getChildAt(0);
        assertEquals("Lia Campos - Estrada Azul", ((TextView) row.findViewById(R.id.text_pedido_descricao)).getText().toString());
        assertEquals(View.GONE, main.pedidosEmptyLayout.getVisibility());

        // A long press deletes the request at the station too, leaving the list and its adapter
        // empty.
        row.performLongClick();
        assertTrue(AppHost.waitFor(() -> main.pedidosEmptyLayout.getVisibility() == View.VISIBLE));
        assertTrue(station.pedidos().isEmpty());
        assertEquals(0, main.pedidosList.getAdapter().getItemCount());

        // an audio upload that the station refuses is reported
        new UploadCallback(main).onResponse("99");
        assertTrue(AppHost.waitFor(() -> {
            TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
            return snackbar != null && snackbar.getText().toString().equals("Erro ao enviar o áudio do pedido!");
        }));
    }
}
