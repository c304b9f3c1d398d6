/*
 * A timer task that steps through the ad list held on holder's activity, one entry per run. Each
 * run reads the entry at adIndex, stores its PUB_URL in the shared adUrl field, and posts a
 * Runnable to the main thread that loads its PUB_IMAGEM into six ad image views with Picasso. When
 * adIndex has run past the end, the task wraps to entry 0. adIndex lives on the activity, so the
 * position survives across runs and is shared with anything else that reads it.
 */
package br.com.dormelin;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import br.painelstream2.renovaguamiranga.R;

import com.squareup.picasso.Picasso;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRotationTask extends TimerTask {
    public final ResponseListener holder;

    public AdRotationTask(ResponseListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Index still inside the array: show that entry. With three ads, runs show entries 0, 1
        // and 2; the fourth run finds adIndex 3, takes the else branch and shows entry 0.
        if (holder.activity.adIndex < holder.activity.adsArray.length()) {

            try {
                JSONObject obj = holder.activity.adsArray.getJSONObject(holder.activity.adIndex);
                // The name's value is dropped, but a missing PUB_NOME key still throws
                // JSONException here, so neither adUrl nor the image is updated for that entry.
                obj.getString("PUB_NOME");
                holder.activity.adUrl = obj.getString("PUB_URL");
                final String imageUrl = obj.getString("PUB_IMAGEM");
                try {
                    // TimerTask.run executes on the Timer's own thread, and Android views may only
                    // be touched on the main thread, so the image loads are posted to the main
                    // looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // update the ad views on the main thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The same URL goes into every ad slot, including one looked up by id
                            // at post time. A null callback means load failures are not reported.
                            Picasso.get().load(imageUrl).into(holder.activity.adImageHome, null);
                            ImageView adView = (ImageView) holder.activity.findViewById(R.id.image_ad_one);
                            Picasso.get().load(imageUrl).into(adView, null);
                            Picasso.get().load(imageUrl).into(holder.activity.adImageDespertador, null);
                            Picasso.get().load(imageUrl).into(holder.activity.adImageProgramacao, null);
                            Picasso.get().load(imageUrl).into(holder.activity.adImageRecados, null);
                            Picasso.get().load(imageUrl).into(holder.activity.adImageSleepTimer, null);
                        }
                    });
                } catch (Exception ex) {
                }
            } catch (JSONException e) {

            }
            // The index advances even when the entry failed to parse, so a bad entry is skipped on
            // the next run rather than retried forever.
            holder.activity.adIndex += 1;

        } else {
            // Wrap around. Showing entry 0 here and then advancing to 1 keeps the cycle from
            // repeating entry 0 twice.
            holder.activity.adIndex = 0;

            try {
                // On an empty array this throws JSONException, which is swallowed. adIndex then
                // becomes 1, the next run's 1 < 0 check fails again, and no ad is ever shown.
                JSONObject obj = holder.activity.adsArray.getJSONObject(0);
                obj.getString("PUB_NOME");
                holder.activity.adUrl = obj.getString("PUB_URL");
                final String imageUrl = obj.getString("PUB_IMAGEM");
                try {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // update the ad views on the main thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.get().load(imageUrl).into(holder.activity.adImageHome, null);
                            ImageView adView = (ImageView) holder.activity.findViewById(R.id.image_ad_one);
                            Picasso.get().load(imageUrl).into(adView, null);
                            Picasso.get().load(imageUrl).into(holder.activity.adImageDespertador, null);
                            Picasso.get().load(imageUrl).into(holder.activity.adImageProgramacao, null);
                            Picasso.get().load(imageUrl).into(holder.activity.adImageRecados, null);
                            Picasso.get().load(imageUrl).into(holder.activity.adImageSleepTimer, null);
                        }
                    });
                } catch (Exception ex) {
                }
            } catch (JSONException e) {

            }
            // Entry 0 has just been shown, so the next run continues from entry 1.
            holder.activity.adIndex += 1;

        }

    }
}
