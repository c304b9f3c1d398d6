package app.alarm;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Response;

import java.io.File;
import java.io.IOException;

/**
 * Receives the id that a request or message screen's form got back, uploads the screen's recorded
 * clip under it when there is one, tells the user and closes the screen. The clip is removed once
 * sent, so that a later form does not send it again.
 */
public class AudioUploadListener implements Response.Listener {
    public final Activity activity;
    public final String uploadUrl;
    public final String idField;
    public final String fileField;
    public final String audioPath;
    public final String message;

    public AudioUploadListener(Activity activity, String uploadUrl, String idField, String fileField, String audioPath, String message) {
        this.activity = activity;
        this.uploadUrl = uploadUrl;
        this.idField = idField;
        this.fileField = fileField;
        this.audioPath = audioPath;
        this.message = message;
    }

    @Override
    public void onResponse(Object response) {
        File file = new File(audioPath);
        try {
            if (file.exists()) {
                MultipartUploader multipart = new MultipartUploader(uploadUrl);
                // The response is cast to String, so the request this listens on must deliver the
                // id as text; anything else throws ClassCastException.
                multipart.addFormField(idField, (String) response);
                multipart.addFile(fileField, file);
                multipart.finish();
                // The file is deleted only after finish() returns; an IOException from any step
                // skips the delete and the closing below.
                file.delete();
            }
            // With no clip on disk the form alone counts as sent: the user is told and the screen
            // closes.
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            activity.finish();
        } catch (IOException e) {
            // the screen stays open with the form and the clip, to send again
            Toast.makeText(activity.getApplicationContext(), "Erro ao enviar o áudio!", Toast.LENGTH_LONG).show();
        }
    }
}
