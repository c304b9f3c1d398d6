/*
 * Restores the play button of a Novo_Pedido once its MediaPlayer reaches the end. It clears
 * isPlaying, puts the play arrow icon back, retints the button background with the active color
 * and releases the player.
 */
package app.alarm;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.Novo_Pedido;
import br.painelstream2.renovaguamiranga.R;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Novo_Pedido request;

    public PlaybackCompletionListener(Novo_Pedido request) {
        this.request = request;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.request.isPlaying = false;
        this.request.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
        Drawable wrapDrawable = DrawableCompat.wrap(this.request.playButton.getBackground());
        DrawableCompat.setTint(wrapDrawable, this.request.getColor(R.color.btn_active));
        this.request.playButton.setBackground(wrapDrawable);
        // Released last, after the UI reset; this MediaPlayer cannot be used again afterward.
        mediaPlayer.release();
    }
}
