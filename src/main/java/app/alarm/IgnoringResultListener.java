/*
 * An error listener that checks for network errors but takes no action on them or on any other
 * error. It does not keep the activity it is given.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class IgnoringResultListener implements Response.ErrorListener {
    public IgnoringResultListener(MainActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError event) {
        if (event instanceof NetworkError) {

        }
    }
}
