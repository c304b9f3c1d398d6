/*
 * Runs when the pedido confirmation Snackbar is dismissed, for any dismissal event, and returns
 * the form to its starting layout: the recorded-audio panel is hidden, message input and record
 * controls reappear, the uploaded recording is deleted, the keyboard is hidden and focus goes to
 * the name field.
 */
package app.alarm;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class UploadSnackbarCallback extends Snackbar.Callback {

    public final UploadCallback uploadCallback;

    public UploadSnackbarCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        uploadCallback.activity.pedidoAudioLayout.setVisibility(View.GONE);
        uploadCallback.activity.pedidoMessageInput.setVisibility(View.VISIBLE);
        uploadCallback.activity.pedidoRecordLayout.setVisibility(View.VISIBLE);
        File file = new File(uploadCallback.activity.externalCachePath + "/stationapp_audio_pedidos.mp3");
        // Deleting the file means the next pedido needs a new recording; a missing file only makes
        // delete() return false.
        file.delete();
        InputMethodManager imm = (InputMethodManager) uploadCallback.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 sets no condition, so the keyboard is hidden whether it was opened implicitly or
        // explicitly.
        imm.hideSoftInputFromWindow(uploadCallback.activity.pedidoFormLayout.getWindowToken(), 0);
        uploadCallback.activity.pedidoNameInput.requestFocus();
    }
}
