/*
 * Reacts to audio focus changes for the media service. It maps each focus code to the service's
 * focusState and, on a transient loss, records whether playback was running. It then applies that
 * state to the service's player. A lost state pauses playback and unregisters the noisy-audio
 * receiver. A ducked or gained state registers that receiver, sets the volume to 0.2 or 1.0, and
 * resumes if a pause was recorded. All of this state lives in MediaService fields, so other code
 * that reads focusState or resumeOnFocusGain sees these updates.
 */
package app.playback;

import android.content.IntentFilter;
import android.media.AudioManager;

import br.com.dormelin.core.MediaService;

import com.google.android.exoplayer2.ExoPlayer;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final MediaService service;

    public AudioFocusListener(MediaService mediaService) {

        this.service = mediaService;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {

        MediaService mediaService = this.service;

            // focus state: 0 = lost, 1 = ducked, 2 = gained
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                mediaService.focusState = 1;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                mediaService.focusState = 0;
                // Only a transient loss sets this flag. A permanent loss leaves resumeOnFocusGain
                // as it was, so a pending resume survives it.
                boolean wasPlaying = false;
                ExoPlayer player = mediaService.player;
                if (player != null) {
                    Boolean playWhenReady = player.getPlayWhenReady();

                        if (playWhenReady.booleanValue()) {

                            wasPlaying = true;
                        }


                }
                mediaService.resumeOnFocusGain = wasPlaying;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mediaService.focusState = 0;
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                mediaService.focusState = 2;
            }
            // Codes not matched above leave focusState unchanged, but they still reach this block,
            // so the current state is applied again. With no player, only the fields above change.
            ExoPlayer currentPlayer = mediaService.player;
            if (currentPlayer != null) {
                if (mediaService.focusState == 0) {
                    currentPlayer.setPlayWhenReady(false);
                    try {

                        // unregisterReceiver throws IllegalArgumentException when the receiver is
                        // not registered, for example after two losses in a row. The catch keeps
                        // that from escaping.
                        mediaService.unregisterReceiver(mediaService.noisyReceiver);
                    } catch (IllegalArgumentException unused) {
                    }
                } else {
                    mediaService.registerReceiver(mediaService.noisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
                    if (mediaService.focusState == 1) {
                        ExoPlayer duckedPlayer = mediaService.player;
                        if (duckedPlayer != null) {

                            duckedPlayer.setVolume(0.2f);
                        }
                    } else {
                        ExoPlayer fullVolumePlayer = mediaService.player;
                        if (fullVolumePlayer != null) {

                            fullVolumePlayer.setVolume(1.0f);
                        }
                    }
                    // Trace: a transient loss while playing sets the flag and pauses. The next
                    // gain sets the volume to 1.0, restarts playback and clears the flag. A duck
                    // that follows the loss also resumes, but at 0.2.
                    if (mediaService.resumeOnFocusGain) {
                        ExoPlayer resumedPlayer = mediaService.player;
                        if (resumedPlayer != null) {

                            resumedPlayer.setPlayWhenReady(true);
                        }
                        mediaService.resumeOnFocusGain = false;
                    }
                }
            }


    }
}
