/*
 * When a message preview finishes on the Novo_Recado screen, clears its playing flag, puts the
 * play icon back with the btn_active tint, and releases the player.
 */
package app.alarm;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.Novo_Recado;
import br.painelstream2.renovaguamiranga.R;

public class RecadoPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final Novo_Recado recado;

    public RecadoPlaybackCompletionListener(Novo_Recado recado) {
        this.recado = recado;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        recado.isPlaying = false;

        recado.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
        Drawable myPlayButton = DrawableCompat.wrap(recado.playButton.getBackground());
        DrawableCompat.setTint(myPlayButton, recado.getColor(R.color.btn_active));
        recado.playButton.setBackground(myPlayButton);
        // Released last, after the button reset. The player cannot be started again after this.
        mediaPlayer.release();
    }
}
