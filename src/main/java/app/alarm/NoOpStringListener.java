package app.alarm;

import br.com.dormelin.MainActivity;

/**
 * Casts the response to String and discards it, so a non-String response throws
 * ClassCastException.
 */
public class NoOpStringListener implements z1.j_2.b_2 {
    public NoOpStringListener(MainActivity activity) {
    }

    @Override
    public void a(Object response) {
        String strResp = (String) response;
    }
}
