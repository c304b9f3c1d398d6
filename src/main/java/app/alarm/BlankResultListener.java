/*
 * An error listener for network requests that discards every error and does not keep the activity
 * it is given.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BlankResultListener implements Response.ErrorListener {
    public BlankResultListener(MainActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError event) {

    }
}
