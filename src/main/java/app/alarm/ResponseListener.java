/*
 * Volley error listener that checks whether each failed request's error is a NetworkError, without
 * changing the activity or the UI; the activity argument is not kept.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ResponseListener implements Response.ErrorListener {

    public ResponseListener(MainActivity activity) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        boolean ex = error instanceof NetworkError;

    }
}
