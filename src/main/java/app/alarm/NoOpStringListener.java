/*
 * A response listener that casts each reply to String and discards it, so every reply must be a
 * String.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.Response;

public class NoOpStringListener implements Response.Listener {
    public NoOpStringListener(MainActivity activity) {
    }

    @Override
    public void onResponse(Object response) {
        String strResp = (String) response;
    }
}
