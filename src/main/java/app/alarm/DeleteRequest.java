package app.alarm;

import br.com.dormelin.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class DeleteRequest extends d2.d_2 {

    public final String deleteId;

    public DeleteRequest(MainActivity activity, int method, String url, z1.j_2.b_2 listener, z1.j_2.a_2 errorListener, String deleteId) {
        super(method, url, listener, errorListener);
        this.deleteId = deleteId;
    }

    /**
     * Parameters sent with the request.
     */
    @Override
    public Map<String, String> h() {
        HashMap<String, String> params = new HashMap<>();
        // The only form parameter sent is "del", carrying the id given to the constructor.
        params.put("del", this.deleteId);
        return params;
    }

    @Override
    public z1.h_2.a_2 k() {
        // Marks this request as IMMEDIATE priority.
        return z1.h_2.a_2.IMMEDIATE;
    }
}
