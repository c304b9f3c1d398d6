/*
 * Sends an order form through Volley as form parameters. The constructor stores five values,
 * Volley calls getParams when it builds the body, and the request runs at IMMEDIATE priority. The
 * activity argument is not stored.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class OrderRequest extends StringRequest {
    public final String name;
    public final String email;
    public final String city;
    public final String state;
    public final String description;

    public OrderRequest(MainActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String name, String email, String city, String state, String description) {
        super(method, url, listener, errorListener);

        this.name = name;
        this.email = email;
        this.city = city;
        this.state = state;
        this.description = description;

    }


    @Override
    public Map<String, String> getParams () {
        Map<String, String> params = new HashMap<String, String>();
        // Name and email travel together in this one field: name "N" with email "E" is sent as "N
        // - E".
        params.put("PED_NOME", name+" - "+ email);
        // PED_EMAIL is always sent empty, because the email is already part of PED_NOME.
        params.put("PED_EMAIL", "");
        params.put("PED_CIDADE", city);
        params.put("PED_ESTADO", state);
        params.put("PED_DESCRICAO", description);
        // PED_UUID is always sent as this fixed string literal.
        params.put("PED_UUID", "YOUR_PED_UUID");

        return params;
    }

    @Override
    public Request.Priority getPriority () {
        return Request.Priority.IMMEDIATE;
    }

}
