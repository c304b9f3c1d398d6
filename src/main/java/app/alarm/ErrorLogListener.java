/*
 * Receives Volley request failures and drops them: nothing is logged, shown or retried, and the
 * activity passed to the constructor is not stored.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorLogListener implements Response.ErrorListener {

    public ErrorLogListener(MainActivity activity){
    }

    @Override
    public void onErrorResponse(VolleyError error){
        // The result of this check is not used.
        boolean isDerived = error instanceof NetworkError;
    }


}
