/*
 * After the success snackbar is dismissed, returns the activity to its message list. It sets the
 * toolbar title, switches the view flipper to child 6 and reloads the messages.
 */
package app.alarm;

import com.google.android.material.snackbar.Snackbar;

public class RecadoSnackbarCallback extends Snackbar.Callback {
    public final RecadoUploadCallback uploadCallback;

    public RecadoSnackbarCallback(RecadoUploadCallback uploadCallback) {
        super();
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int n) {
        this.uploadCallback.activity.toolbarTitle.setText("RECADOS");
        this.uploadCallback.activity.viewFlipper.setDisplayedChild(6);
        // MainActivity loads a list only when asked, so the new message shows
        this.uploadCallback.activity.loadRecados();
    }

}
