/*
 * Saves the site and social link settings returned by the server. It parses the response as a JSON
 * object, reads seven string keys, writes each value into the activity's shared preferences editor
 * under the same key name, and commits them.
 */
package app.alarm;

import br.com.dormelin.MainActivity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLinksListener implements Response.Listener {
    public final MainActivity activity;

    public SocialLinksListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response){
        // The cast expects the String that a StringRequest delivers.
        String res = (String)response;

        try {
            // All seven keys are required; if any is missing getString throws and nothing is saved,
            // because the puts come after all reads.
            JSONObject resObj = new JSONObject(res);

            String RED_SITE = resObj.getString("RED_SITE");
            String SIT_LINK_ANDROID = resObj.getString("SIT_LINK_ANDROID");
            String RED_WHATSAPP = resObj.getString("RED_WHATSAPP");
            String RED_INSTAGRAM = resObj.getString("RED_INSTAGRAM");
            String RED_FACEBOOK = resObj.getString("RED_FACEBOOK");
            String RED_YOUTUBE = resObj.getString("RED_YOUTUBE");
            String RED_TWITTER = resObj.getString("RED_TWITTER");


            // Each value is stored under exactly the key it had in the JSON.
            this.activity.preferencesEditor.putString("RED_SITE", RED_SITE);
            this.activity.preferencesEditor.putString("SIT_LINK_ANDROID", SIT_LINK_ANDROID);
            this.activity.preferencesEditor.putString("RED_WHATSAPP", RED_WHATSAPP);
            this.activity.preferencesEditor.putString("RED_INSTAGRAM", RED_INSTAGRAM);
            this.activity.preferencesEditor.putString("RED_FACEBOOK", RED_FACEBOOK);
            this.activity.preferencesEditor.putString("RED_YOUTUBE", RED_YOUTUBE);
            this.activity.preferencesEditor.putString("RED_TWITTER", RED_TWITTER);
            // commit writes synchronously on the calling thread and returns whether it worked;
            // that result is not checked here.
            this.activity.preferencesEditor.commit();



        } catch (JSONException e) {
            // After a parse error or a missing key, the stack trace is printed and the stored
            // preferences keep their earlier values.
            e.printStackTrace();
        }
    }
}
