/*
 * Second step of sending a pedido: Volley hands the text response of the form request to
 * onResponse, which uploads the recorded audio in a multipart request sent with that response,
 * clears the form and shows a confirmation Snackbar. UploadSnackbarCallback resets the layout once
 * that Snackbar goes away.
 */
package app.alarm;

import br.com.dormelin.MainActivity;
import br.painelstream2.renovaguamiranga.R;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

public class UploadCallback implements Response.Listener {

    public final MainActivity activity;

    public UploadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        String result = (String) o;
        // An empty response body means no id to send, so nothing is uploaded, cleared or shown.
        if (!result.isEmpty()) {
            try {
                MultipartUploader multipart = new MultipartUploader(activity.getString(R.string.URL_PEDIDOS_UPLOAD));
                // The whole response text is sent as ped_id, pairing the audio with the identifier
                // the form request returned.
                multipart.addFormField("ped_id", result);
                // The same cache file that UploadSnackbarCallback deletes once the confirmation is
                // dismissed.
                multipart.addFile("ped_audio", new File(activity.externalCachePath + "/stationapp_audio_pedidos.mp3"));
                multipart.finish();
                // The form is cleared only after the upload finished without an IOException; on
                // failure the fields keep their text and the user is told.
                activity.pedidoNameInput.setText("");
                activity.pedidoArtistInput.setText("");
                activity.pedidoSongInput.setText("");
                activity.pedidoMessageInput.setText("");
                activity.pedidoCityInput.setText("");
                Snackbar snackbar = Snackbar.make(
                        activity.findViewById(android.R.id.content),
                        "Pedido enviado com sucesso!",
                        Snackbar.LENGTH_SHORT);
                snackbar.show();
                // The dismissal callback gets this listener so it can reach the activity's views
                // through its activity field.
                snackbar.addCallback(new UploadSnackbarCallback(this));
            } catch (IOException ex) {
                // On an IOException the audio file is kept, so the same recording is still there
                // for the user.
                Snackbar.make(activity.findViewById(android.R.id.content), "Erro ao enviar o áudio do pedido!",
                        Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
