package app.alarm;

import br.com.dormelin.MainActivity;

import http.Callbacks;

import httperror.RequestError;
import httperror.SpecificRequestError;

/**
 * Error callback whose result is discarded; errors are otherwise ignored.
 */
public class ResponseListener implements Callbacks.ErrorCallback {

    public ResponseListener(MainActivity activity) {

    }

    @Override
    public void onResponse(RequestError error) {
        boolean ex = error instanceof SpecificRequestError;

    }
}
