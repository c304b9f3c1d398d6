/*
 * A string request that sends a record id under the form key "del". Volley sends getParams as the
 * form body for POST or PUT methods.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class DeleteRequest extends StringRequest {

    public final String deleteId;

    /**
     * The activity argument is not stored.
     */
    public DeleteRequest(MainActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String deleteId) {
        super(method, url, listener, errorListener);
        this.deleteId = deleteId;
    }

    /**
     * Parameters sent with the request.
     */
    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("del", this.deleteId);
        return params;
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE is Volley's highest priority, so the queue takes this request ahead of
        // lower-priority requests that are waiting.
        return Request.Priority.IMMEDIATE;
    }
}
