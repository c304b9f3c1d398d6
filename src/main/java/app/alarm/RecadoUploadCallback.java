package app.alarm;

import br.com.dormelin.MainActivity;
import br.painelstream2.renovaguamiranga.R;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

public class RecadoUploadCallback implements Response.Listener {
    public final MainActivity activity;

    public RecadoUploadCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        String recadosCode = (String) response;

        // Uploads the recorded audio for the message that was just created
        if (!recadosCode.isEmpty()) {
            try {
                MultipartUploader multipart = new MultipartUploader(this.activity.getString(R.string.URL_RECADOS_UPLOAD));
                multipart.addFormField("rec_id", recadosCode);
                // The audio file is read from a fixed name in the external cache, which the
                // recording step has to write.
                multipart.addFile("rec_audio", new File(this.activity.externalCachePath + "/samplehost_audio_recados.mp3"));
                // finish() runs the upload on the calling thread, and the fields are cleared only
                // if it does not throw IOException; else the user is told.
                multipart.finish();
                this.activity.recadoNameField.setText("");
                this.activity.recadoPhoneField.setText("");
                this.activity.recadoMessageField.setText("");
                this.activity.recadoCityField.setText("");
                this.activity.recadoStateField.setText("");
                Snackbar snackbar = Snackbar.make(this.activity.findViewById(android.R.id.content), "Recado enviado com sucesso!", Snackbar.LENGTH_SHORT);
                // The callback is added after show(), so it is only in place if it is registered
                // before the snackbar is dismissed.
                snackbar.show();
                snackbar.addCallback(new RecadoSnackbarCallback(this));
            } catch (IOException ex) {
                Snackbar.make(this.activity.findViewById(android.R.id.content), "Erro ao enviar o áudio do recado!", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
