/*
 * Volley string request that carries a feedback form: the constructor stores the form fields, then
 * Volley calls getParams to encode them as the request body and getPriority to order the request
 * in its queue. The activity argument is accepted but not stored.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class FeedbackRequest extends StringRequest {

    public final String name;
    public final String subject;
    public final String city;
    public final String state;
    public final String description;

    public FeedbackRequest(MainActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String name, String subject, String city, String state, String description) {
        super(method, url, listener, errorListener);
        this.name = name;
        this.subject = subject;
        this.city = city;
        this.state = state;
        this.description = description;
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE is Volley's highest priority, so this request is taken ahead of queued
        // requests of lower priority.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // Name and subject share one field, e.g. name "X" and subject "Y" give "X - Y"; a null in
        // either becomes the text "null" through concatenation.
        params.put("REC_NOME", name + " - " + subject);
        // The e-mail field is always sent, as an empty string.
        params.put("REC_EMAIL", "");
        params.put("REC_CIDADE", city);
        params.put("REC_ESTADO", state);
        params.put("REC_DESCRICAO", description);

        return params;
    }
}
