/*
 * Plays a live stream URL through one lazily built ExoPlayer and mirrors what it is doing into a
 * MediaSessionCompat. Start intents and session callbacks both end in play() or stop(). play()
 * builds the player only once, points it at the stream again, requests audio focus and reports
 * PLAYING. stop() halts playback and gives up focus but keeps the player, and only onDestroy
 * releases the player, the session and the request queue. ArtworkTarget completes a track's
 * session metadata through the service's shared builder once a cover image has loaded.
 */
package br.com.dormelin.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.playback.AudioFocusListener;
import app.playback.MetadataRequester;
import app.playback.PlayerState;

import br.painelstream2.renovaguamiranga.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;

import kotlin.jvm.internal.Ref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the station's live stream with ExoPlayer behind a MediaSessionCompat. MainActivity starts
 * and stops it with ACTION_PLAY and ACTION_STOP; other controllers use the session, whose
 * controller PlayerState holds.
 */
public class MediaService extends Service {
    /**
     * onStartCommand compares against these two actions; any other action, or a null intent, does
     * nothing.
     */
    public static final String ACTION_PLAY = "br.com.dormelin.core.PLAY";
    public static final String ACTION_STOP = "br.com.dormelin.core.STOP";

    /**
     * Null until the first play(). stop() keeps the instance for reuse, and only onDestroy
     * releases it and sets it back to null.
     */
    public ExoPlayer player;
    /**
     * 0 = lost, 1 = ducked, 2 = gained.
     */
    public int focusState = 0;
    public boolean resumeOnFocusGain = false;
    public AudioManager audioManager;
    /**
     * The same instance is passed to requestAudioFocus and abandonAudioFocus, because abandoning
     * focus only applies to the listener that requested it.
     */
    public AudioFocusListener audioFocusListener;
    public MediaSessionCompat mediaSession;
    /**
     * ArtworkTarget reuses this one builder for every track, so each new image overwrites the keys
     * it puts and any other key keeps its earlier value.
     */
    public MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
    /**
     * The shared queue of the now-playing requests.
     */
    public RequestQueue requestQueue;

    /**
     * Headphones unplugged: pause instead of playing out loud.
     */
    public BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The player is null before the first play(), and then there is nothing to pause.
            if (player != null) {
                player.setPlayWhenReady(false);
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        requestQueue = Volley.newRequestQueue(this);
        audioFocusListener = new AudioFocusListener(this);
        mediaSession = new MediaSessionCompat(this, "MediaService");
        // onPause is routed to stop() just like onStop, so a paused session tears the stream down
        // and a later onPlay prepares it again from the stream URL.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                play();
            }

            @Override
            public void onPause() {
                stop();
            }

            @Override
            public void onStop() {
                stop();
            }
        });
        // The session must be active before controllers and media buttons can reach its callback.
        mediaSession.setActive(true);
        // Controllers see STOPPED before anything has played.
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
        // The controller is published here and cleared again in onDestroy.
        PlayerState.mediaController = mediaSession.getController();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
            play();
        } else if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stop();
        }
        // If the process is killed, the system does not restart the service until another start
        // intent arrives.
        return START_NOT_STICKY;
    }

    public void play() {
        // The player and its metadata listener are created together only once, so repeated play()
        // calls never stack listeners.
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            // each ICY title change asks the station's API what is on air
            final MetadataRequester metadataRequester = new MetadataRequester(this);
            player.addListener(new Player.Listener() {
                @Override
                public void onMetadata(@NonNull Metadata metadata) {
                    metadataRequester.onMetadata(metadata);
                }
            });
        }
        // The media item is set and prepared on every call, because after stop() the player is
        // idle and must be prepared again before it can play.
        player.setMediaItem(MediaItem.fromUri(getString(R.string.URL_STREAM)));
        player.prepare();
        player.setPlayWhenReady(true);
        // The listener is called by hand with AUDIOFOCUS_GAIN when the request is granted, because
        // the system only reports later focus changes to it.
        if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        }
        // The session is reported as playing even when focus was not granted.
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
        audioManager.abandonAudioFocus(audioFocusListener);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets stop() run in any state.
        try {
            unregisterReceiver(noisyReceiver);
        } catch (IllegalArgumentException notRegistered) {
        }
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    public void updatePlaybackState(int state) {
        // Only play and stop are advertised. The position is unknown and the speed is 1.0 on every
        // update.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .build());
    }

    @Override
    public void onDestroy() {
        // stop() runs first so audio focus is abandoned before the player is released.
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
        mediaSession.release();
        requestQueue.stop();
        // Clearing the shared controller stops other code from reaching a released session.
        PlayerState.mediaController = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be started.
        return null;
    }

    /**
     * Finishes the session metadata once the cover image has loaded.
     */
    public static class ArtworkTarget extends CustomTarget<Drawable> {
        public final MediaService service;
        /**
         * The title is read from element when the image arrives, not when the target is built.
         */
        public final Ref.ObjectRef title;
        /**
         * Must hold the string keys "locutor", "programa" and "capa_musica".
         */
        public final JSONObject info;

        public ArtworkTarget(MediaService service, Ref.ObjectRef title, JSONObject info) {
            this.service = service;
            this.title = title;
            this.info = info;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            Bitmap bitmap;
            // A BitmapDrawable hands over its bitmap directly. Any other drawable is drawn into a
            // new bitmap at its intrinsic size, and Math.max(1, …) turns the -1 size that a
            // drawable such as ColorDrawable reports into a 1x1 bitmap.
            if (resource instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) resource).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(Math.max(1, resource.getIntrinsicWidth()), Math.max(1, resource.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                resource.draw(canvas);
            }
            // If any of the three keys is absent, getString throws and setMetadata is skipped. The
            // art and title already put stay in the shared builder.
            try {
                MediaMetadataCompat.Builder builder = service.metadataBuilder;
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, (String) title.element);
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, info.getString("locutor"));
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, info.getString("programa"));
                builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, info.getString("capa_musica"));
                // Duration is written as 0 for every track.
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L);
                service.mediaSession.setMetadata(builder.build());
                // The PLAYING state is posted again together with the new metadata.
                service.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
            } catch (JSONException e) {
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }
}
