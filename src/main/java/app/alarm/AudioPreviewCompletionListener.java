/*
 * Restores the UI when a preview clip finishes: MediaPlayer calls onCompletion, which resumes the
 * main player if the activity asked for that and then resets the preview button to its idle play
 * state, all through public fields of the activity.
 */
package app.alarm;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.MainActivity;
import br.painelstream2.renovaguamiranga.R;

public class AudioPreviewCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MainActivity activity;

    public AudioPreviewCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (activity.resumePlayerAfterAudio) {
            activity.togglePlayback();
            // The flag is cleared right after the toggle, so a later completion does not toggle
            // the main player again.
            activity.resumePlayerAfterAudio = false;
        }
        activity.isAudioPlaying = false;
        activity.playAudioButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
        // Wrapping the background lets DrawableCompat tint it on every API level, and setting it
        // back applies the tinted drawable to the button.
        Drawable drawable = DrawableCompat.wrap(activity.playAudioButton.getBackground());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(activity.context, R.color.btn_active));
        activity.playAudioButton.setBackground(drawable);
    }
}
