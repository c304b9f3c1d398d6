/*
 * Opens a link stored in the activity's shared preferences when a view is clicked. The type given
 * to the constructor picks the link: 0 reads RED_YOUTUBE and first tries one named app package,
 * while any other value reads RED_TWITTER and opens it with whatever app handles ACTION_VIEW.
 */
package app.alarm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import br.com.dormelin.MainActivity;

public final class LinkClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public LinkClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
    public final int type;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                MainActivity mainActivity = this.activity;
                Uri parse = Uri.parse(mainActivity.sharedPrefs.getString("RED_YOUTUBE", ""));

                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                // If no activity in that package can handle the intent, startActivity throws, and
                // the catch below opens the same link again without a package.
                intent.setPackage("com.youtube.android");
                try {
                    mainActivity.startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mainActivity.sharedPrefs.getString("RED_YOUTUBE", ""))));
                }
                break;
            }
            default: {
                final MainActivity mainActivity2 = this.activity;
                mainActivity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mainActivity2.sharedPrefs.getString("RED_TWITTER", ""))));
                break;
            }
        }
    }
}
