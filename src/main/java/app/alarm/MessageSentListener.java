/*
 * Handles a successful contact message send. It clears the activity's name, email, phone and
 * message fields, shows a short confirmation Snackbar, and then parses the response as JSON.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSentListener implements Response.Listener {
    public final MainActivity activity;
    public MessageSentListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response){
        // The cast expects a String, which a StringRequest delivers; any other type throws
        // ClassCastException.
        String res = (String)response;

        try {
            this.activity.contatoNameField.setText("");
            this.activity.contatoEmailField.setText("");
            this.activity.contatoPhoneField.setText("");
            this.activity.contatoMessageField.setText("");

            Snackbar snackbar = Snackbar.make(this.activity.findViewById(android.R.id.content), "Mensagem enviada com sucesso!", Snackbar.LENGTH_SHORT);
            snackbar.show();
            // The parsed object is discarded and a JSONException is ignored, and because parsing
            // comes last, the form is cleared and the Snackbar shown for any response body.
            new JSONObject(res);
        } catch (JSONException ignored) {}
    }

}
