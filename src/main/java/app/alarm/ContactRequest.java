/*
 * Sends a contact form through Volley as form parameters. The constructor stores the five values,
 * Volley calls getParams when it builds the request body, and getPriority returns IMMEDIATE, the
 * highest Volley priority, so the request runs ahead of queued lower-priority ones. The activity
 * argument is not stored.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ContactRequest extends StringRequest {
    public final String name;
    public final String email;
    public final String phone;
    public final String subject;
    public final String message;
    public ContactRequest(MainActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String name, String email, String phone, String subject, String message) {
        super(method, url, listener, errorListener);

        this.name = name;
        this.email = email;
        this.phone = phone;
        this.subject = subject;
        this.message = message;

    }


    @Override
    public Map<String, String> getParams () {
        Map<String, String> params = new HashMap<String, String>();
        // The map keys are sent as the form field names exactly as written, each paired with the
        // value given to the constructor.
        params.put("CON_NOME", name);
        params.put("CON_EMAIL", email);
        params.put("CON_TELEFONE", phone);
        params.put("CON_ASSUNTO", subject);
        params.put("CON_MENSAGEM", message);

        return params;
    }

    @Override
    public Request.Priority getPriority () {
        return Request.Priority.IMMEDIATE;
    }


}
