package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Recognises network errors but does nothing with them or with any other event.
 */
public class TypeCheckResultListener implements Response.ErrorListener {
    public TypeCheckResultListener(MainActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError event) {
        if (event instanceof NetworkError) {
        }
    }
}
