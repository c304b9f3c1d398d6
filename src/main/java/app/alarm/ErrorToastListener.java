package app.alarm;

import br.com.dormelin.MainActivity;

import http.Reply;
import httperror.DerivedRequestError;
import httperror.RequestError;

/**
 * Receives request errors.
 */
public class ErrorToastListener implements Reply.ErrorCallback {

    /**
     * The activity is not kept.
     */
    public ErrorToastListener(MainActivity activity){
    }

    @Override
    public void onError(RequestError error){
        // The result of this check is not used.
        boolean isDerived = error instanceof DerivedRequestError;
    }


}
