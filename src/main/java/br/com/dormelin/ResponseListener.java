/*
 * Volley callback that reads the ads list for MainActivity and writes straight into its fields.
 * The body is parsed as a JSON array into adsArray. An empty array hides the ad container. A
 * non-empty one swaps each screen's include for its ad variant, loads AdManager, and starts an
 * AdRotationTask on a fixed-rate timer held in adTimer.
 */
package br.com.dormelin;

import android.view.View;

import ads.AdManager;

import br.painelstream2.renovaguamiranga.R;

import com.android.volley.Response;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class ResponseListener implements Response.Listener {
    public final MainActivity activity;

    public ResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object data) {
        // If the body is not a JSON array, the constructor throws before the assignment, so
        // adsArray and every view stay as they were.
        try {
            // The response is expected to be a String, so this listener fits a string request.
            activity.adsArray = new JSONArray((String) data);
            if (activity.adsArray.length() == 0) {
                activity.adContainer.setVisibility(View.GONE);
            } else {
                // With ads present, the placeholder and the five plain includes are hidden and the
                // five ad includes are shown.
                activity.adPlaceholder.setVisibility(View.GONE);

                activity.findViewById(R.id.include_ad).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.include_ad_despertador).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.include_ad_programacao).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.include_ad_recados).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.include_ad_sleep_timer).setVisibility(View.VISIBLE);

                // The include is kept on the activity so that later code can reach it without
                // another lookup.
                activity.includeLayout = activity.findViewById(R.id.include);
                activity.includeLayout.setVisibility(View.GONE);

                activity.findViewById(R.id.include_despertador).setVisibility(View.GONE);
                activity.findViewById(R.id.include_programacao).setVisibility(View.GONE);
                activity.findViewById(R.id.include_recado).setVisibility(View.GONE);
                activity.findViewById(R.id.include_sleep_timer).setVisibility(View.GONE);

                AdManager.load(activity.getApplicationContext());
                // Rotation runs at once and then every 30000 ms (30 s), until the activity is
                // destroyed and cancels the timer.
                activity.adTimer = new Timer();
                // The task gets this listener, not the activity, and reaches the activity through
                // the public activity field.
                activity.adTimer.scheduleAtFixedRate(new AdRotationTask(this), 0, 30000);
            }
        } catch (JSONException e) {
        }
    }
}
