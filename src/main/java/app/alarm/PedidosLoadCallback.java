/*
 * Fills the activity's request list from a JSON array reply. It shows or hides the empty
 * placeholder, turns each object into an item, and sets a new adapter over the activity's list.
 * Items are appended to pedidosItems rather than replacing them, so entries from an earlier load
 * stay unless the list was cleared before.
 */
package app.alarm;

import android.view.View;

import br.com.dormelin.MainActivity;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PedidosLoadCallback implements Response.Listener {
    public final MainActivity activity;

    public PedidosLoadCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(final Object o) {
        final JSONArray array = (JSONArray) o;
        try {
            // The empty placeholder is shown only when the array has no entries, and hidden
            // otherwise.
            if (array.length() == 0) {
                this.activity.pedidosEmptyLayout.setVisibility(View.VISIBLE);
            }
            else {
                this.activity.pedidosEmptyLayout.setVisibility(View.GONE);
            }
            for (int i = 0; i < array.length(); ++i) {
                final JSONObject jsonObject = array.getJSONObject(i);
                // A missing key throws JSONException, which is caught below. That object and all
                // after it are skipped, and no new adapter is set.
                final String string = jsonObject.getString("PED_ID");
                final String string2 = jsonObject.getString("PED_DATA");
                final String string3 = jsonObject.getString("PED_DESCRICAO");
                this.activity.pedidosItems.add(new SongRequestItem(string, string2, string3));
            }
            // A new adapter is built on each reply instead of notifying the old one.
            this.activity.pedidosAdapter = new PedidosAdapter(this.activity, this.activity.pedidosItems);
            this.activity.pedidosList.setAdapter(this.activity.pedidosAdapter);
        }
        catch (Exception ex) {}
    }
}
