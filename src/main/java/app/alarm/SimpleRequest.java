/*
 * A Volley string request that sends no form parameters and runs at IMMEDIATE priority; the
 * activity argument is not stored.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class SimpleRequest extends StringRequest {


    public SimpleRequest(MainActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }
}
