/*
 * Plays a row's audio message from its URL when the row's play button is tapped, and stops it on
 * the next tap. Each row has its own listener and player. The adapter's playing flag and
 * playingListener field record the one row that is sounding. onClick either stops that player or,
 * when nothing plays, builds a fresh player and claims both fields, so a tap while audio plays
 * never starts a second one.
 */
package app.alarm;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.painelstream2.renovaguamiranga.R;

import java.io.IOException;

public class AudioPlayClickListener implements View.OnClickListener {
    /**
     * Replaced on each start. The player built in the constructor is only released and never
     * played.
     */
    public MediaPlayer mediaPlayer;
    public final RecadosAdapter recadosAdapter;
    public final RecadosAdapter.RecadoViewHolder holder;
    public final String audioUrl;

    public AudioPlayClickListener(final RecadosAdapter recadosAdapter, final RecadosAdapter.RecadoViewHolder holder, final String audioUrl) {
        this.recadosAdapter = recadosAdapter;
        this.holder = holder;
        this.audioUrl = audioUrl;
        this.mediaPlayer = new MediaPlayer();
    }

    @Override
    public void onClick(View view) {

        // playing is shared by the whole adapter, so a tap on any row while audio plays stops the
        // sound, through the listener of the row that started it.
        if (this.recadosAdapter.playing) {
            if (this.recadosAdapter.playingListener != this) {
                // With row A playing, a tap on B only stops A and resets A's button, and a second
                // tap on B then starts B.
                this.recadosAdapter.playingListener.onClick(view);
                return;
            }

            // Exceptions from stop or release are swallowed so that the flag and the button below
            // are still reset.
            if (this.mediaPlayer != null) {
                try {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                } catch (Exception ex) {

                }
            }

            this.recadosAdapter.playing = false;
            this.holder.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
            Drawable myPlayButton = DrawableCompat.wrap(AudioPlayClickListener.this.holder.playButton.getBackground());
            DrawableCompat.setTint(myPlayButton, ContextCompat.getColor(AudioPlayClickListener.this.recadosAdapter.context, R.color.btn_active));
            this.holder.playButton.setBackground(myPlayButton);
            return;
        }

        // An empty URL makes the tap do nothing.
        if (!this.audioUrl.isEmpty()) {
            try {
                // Frees the previous player, whether from the constructor or from a stopped or
                // finished run, before building one for this URL.
                this.mediaPlayer.release();
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setDataSource(this.audioUrl);
                // The audio is fetched off the thread handling the click; it starts once prepared.
                this.mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                this.mediaPlayer.prepareAsync();
                // At natural end the same reset as a stop runs, so the next tap on any row starts
                // afresh instead of routing here.
                this.mediaPlayer.setOnCompletionListener((MediaPlayer mediaPlayer) -> {
                    AudioPlayClickListener.this.holder.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
                    Drawable myPlayButton = DrawableCompat.wrap(AudioPlayClickListener.this.holder.playButton.getBackground());
                    DrawableCompat.setTint(myPlayButton, ContextCompat.getColor(AudioPlayClickListener.this.recadosAdapter.context, R.color.btn_active));
                    AudioPlayClickListener.this.holder.playButton.setBackground(myPlayButton);
                    AudioPlayClickListener.this.recadosAdapter.playing = false;
                    AudioPlayClickListener.this.mediaPlayer.release();
                });
                // The stop icon and the playing claim are set at once, before preparation ends, so
                // a tap during loading stops this player.
                AudioPlayClickListener.this.holder.playButton.setImageResource(R.drawable.ic_stop_black_24dp);
                Drawable myPlayButton = DrawableCompat.wrap(AudioPlayClickListener.this.holder.playButton.getBackground());
                DrawableCompat.setTint(myPlayButton, ContextCompat.getColor(AudioPlayClickListener.this.recadosAdapter.context, R.color.btn_red));
                AudioPlayClickListener.this.holder.playButton.setBackground(myPlayButton);
                this.recadosAdapter.playing = true;
                this.recadosAdapter.playingListener = this;
            } catch (IOException ioEx) {
                AudioPlayClickListener.this.recadosAdapter.playing = false;
                this.mediaPlayer.release();
            }
        }


    }


}
