package app.alarm;

import br.com.dormelin.MainActivity;

import http.BaseRequest;
import http.Reply;
import requests.TextRequest;

/**
 * Plain text request with no form parameters, sent at immediate priority.
 */
public class SimpleRequest extends TextRequest {


    public SimpleRequest(MainActivity activity, int method, String url, Reply.ResultCallback listener, Reply.ErrorCallback errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public BaseRequest.Priority getPriority() {
        return BaseRequest.Priority.IMMEDIATE;
    }
}
