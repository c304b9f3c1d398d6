/*
 * Acts as one callback object for many listener interfaces. Each constructor stores an owner and a
 * payload and fixes the kind that decides which method applies. Kind 0 handles the programme API
 * response, kind 1 loads stored data inside a synchronization guard, and kind 4 forwards batched
 * analytics events. Kinds 2, 3 and 5 to 11 forward single player events, and kinds 12 and 13 hand
 * their pair to Sentry helpers. Each method casts owner and payload to its kind's constructor
 * types, so calling it on another kind fails the casts.
 */
package app.playback;

import analytics.AnalyticsHub;
import analytics.PlaybackObserver;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.dormelin.core.MediaService;
import br.painelstream2.renovaguamiranga.R;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;

import delivery.DeliveryTarget;

import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.SentryTracer;
import io.sentry.android.core.ActivityLifecycleIntegration;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

import player.MediaDetails;
import player.MediaEntry;
import player.MediaPlayerApi;
import player.PlaybackSnapshot;
import player.PlaybackSpeed;

import scheduling.UploadScheduler;

import source.LoadInfo;

import sync.SynchronizationGuard;

import trackselection.TrackSelections;

import video.VideoDimensions;

public final class ResultCallback implements Response.Listener, SynchronizationGuard.CriticalSection,
        ListenerSet.Event, ListenerSet.IterationFinishedEvent, Scope.IWithTransaction, ScopeCallback {
    /**
     * Set only by the constructors. Only invoke(Object) branches on it; every other method assumes
     * its own kind.
     */
    public final int kind;
    /**
     * Owner and payload take the types of the constructor that set kind, and the matching method
     * reads them back through casts.
     */
    public final Object owner;
    public final Object payload;

    /**
     * Kind 0 is built by MetadataRequester for each metadata event and serves as the Volley
     * success listener.
     */
    public ResultCallback(MediaService mediaService, Metadata metadata) {

        kind = 0;
        this.owner = mediaService;
        this.payload = metadata;
    }

    /**
     * Kind 12 is used through accept, which passes this pair together with the transaction to
     * SentryTracer.
     */
    public ResultCallback(SentryTracer sentryTracer, Scope scope) {
        kind = 12;
        this.owner = sentryTracer;
        this.payload = scope;
    }

    public ResultCallback(ActivityLifecycleIntegration integration, ITransaction transaction) {
        kind = 13;
        this.owner = integration;
        this.payload = transaction;
    }

    /**
     * Kind 1 is used through fetchData.
     */
    public ResultCallback(UploadScheduler uploadScheduler, DeliveryTarget deliveryTarget) {
        kind = 1;
        this.owner = uploadScheduler;
        this.payload = deliveryTarget;
    }

    public ResultCallback(PlaybackSnapshot snapshot, TrackSelections trackSelections) {
        kind = 2;
        this.owner = snapshot;
        this.payload = trackSelections;
    }

    /**
     * Kind 4 is used through invoke(Object, FlagSet).
     */
    public ResultCallback(AnalyticsHub analyticsHub, MediaPlayerApi mediaPlayer) {
        kind = 4;
        this.owner = analyticsHub;
        this.payload = mediaPlayer;
    }

    /**
     * Each EventInfo constructor serves invoke(Object) under its own kind.
     */
    public ResultCallback(PlaybackObserver.EventInfo eventInfo, List list) {
        kind = 6;
        this.owner = eventInfo;
        this.payload = list;
    }

    public ResultCallback(PlaybackObserver.EventInfo eventInfo, Metadata metadata) {
        kind = 3;
        this.owner = eventInfo;
        this.payload = metadata;
    }

    public ResultCallback(PlaybackObserver.EventInfo eventInfo, VideoDimensions videoDimensions) {
        kind = 7;
        this.owner = eventInfo;
        this.payload = videoDimensions;
    }

    public ResultCallback(PlaybackObserver.EventInfo eventInfo, MediaEntry mediaEntry) {
        kind = 8;
        this.owner = eventInfo;
        this.payload = mediaEntry;
    }

    public ResultCallback(PlaybackObserver.EventInfo eventInfo, MediaDetails mediaDetails) {
        kind = 5;
        this.owner = eventInfo;
        this.payload = mediaDetails;
    }

    public ResultCallback(PlaybackObserver.EventInfo eventInfo, PlaybackSpeed playbackSpeed) {
        kind = 9;
        this.owner = eventInfo;
        this.payload = playbackSpeed;
    }

    public ResultCallback(PlaybackObserver.EventInfo eventInfo, MediaPlayerApi.Commands commands) {
        kind = 10;
        this.owner = eventInfo;
        this.payload = commands;
    }

    /**
     * Kind 11 has no case of its own and lands in the default branch of invoke(Object).
     */
    public ResultCallback(PlaybackObserver.EventInfo eventInfo, LoadInfo loadInfo) {
        kind = 11;
        this.owner = eventInfo;
        this.payload = loadInfo;
    }

    @Override
    public final void accept(ITransaction iTransaction) {

        SentryTracer.b((SentryTracer) this.owner, (Scope) this.payload, iTransaction);
    }

    @Override
    public final void onResponse(Object obj) {

        // Owner is the service and payload the metadata that triggered the request; the response
        // body arrives as a string.
        MediaService mediaService = (MediaService) this.owner;
        Metadata metadata = (Metadata) this.payload;
        String str = (String) obj;

            // the title falls back to the app name unless the stream carries one
            Ref.ObjectRef title = new Ref.ObjectRef();
            String string = mediaService.getString(R.string.app_name);
            title.element = string;
            // Only the first metadata entry is inspected; later entries are ignored even if one is
            // an IcyInfo with a title.
            Metadata.Entry firstEntry = metadata.get(0);
            if (firstEntry instanceof IcyInfo && ((IcyInfo) firstEntry).title != null) {

                // An entry with no title keeps the app name.
                title.element = String.valueOf(((IcyInfo) firstEntry).title);
            }

            // Any exception, such as a JSONException for a missing key or a non-object body, ends
            // processing without feedback. Steps already done stay done: if prg_inicio is absent,
            // the AudioPlayService broadcast has already gone out, but the programme broadcast is
            // never sent.
            try {
                JSONObject jSONObject = new JSONObject(str);

                    String str2 = jSONObject.getString("capa_musica");
                    Intent intent = new Intent("AudioPlayService");
                    // Receivers get the resolved title and the raw capa_musica value, even when
                    // that value is empty.
                    intent.putExtra("musica", (String) title.element);
                    intent.putExtra("cover", str2);
                    LocalBroadcastManager.getInstance(mediaService).sendBroadcast(intent);
                    String str3 = jSONObject.getString("programa");
                    String str4 = jSONObject.getString("locutor");
                    String str5 = jSONObject.getString("prg_fim");
                    String str6 = jSONObject.getString("prg_inicio");
                    // The keys prg_fim and prg_inicio are forwarded under the extra names
                    // horario_fim and horario_inicio.
                    Intent intent2 = new Intent("sendSongInformationPost");
                    intent2.putExtra("programa", str3);
                    intent2.putExtra("locutor", str4);
                    intent2.putExtra("horario_fim", str5);
                    intent2.putExtra("horario_inicio", str6);
                    LocalBroadcastManager.getInstance(mediaService).sendBroadcast(intent2);
                    // A non-empty cover hands the rest of the update to ArtworkTarget and returns,
                    // so the code below runs only for an empty cover value.
                    if (!jSONObject.getString("capa_musica").equals("")) {

                        // load the cover art; the target finishes the metadata update
                        RequestManager requestManager = Glide.with(mediaService);
                        String string2 = jSONObject.getString("capa_musica");
                        Objects.requireNonNull(requestManager);
                        RequestBuilder requestBuilder = requestManager.asDrawable();
                        RequestBuilder loadedBuilder = requestBuilder.load(string2);
                        MediaService.ArtworkTarget artworkTarget = new MediaService.ArtworkTarget(mediaService, title, jSONObject);
                        loadedBuilder.into(artworkTarget);
                        return;
                    }

                        // For an empty cover, the bundled icon becomes the artwork and ART_URI is
                        // set to that empty cover string.
                        MediaMetadataCompat.Builder metadataBuilder = mediaService.metadataBuilder;
                        metadataBuilder.putBitmap("android.media.metadata.ART", BitmapFactory.decodeResource(mediaService.getApplicationContext().getResources(), R.drawable.icon));
                        metadataBuilder.putString("android.media.metadata.TITLE", (String) title.element);
                        metadataBuilder.putString("android.media.metadata.ARTIST", jSONObject.getString("locutor"));
                        metadataBuilder.putString("android.media.metadata.ALBUM", jSONObject.getString("programa"));
                        metadataBuilder.putString("android.media.metadata.ART_URI", jSONObject.getString("capa_musica"));
                        metadataBuilder.putLong("android.media.metadata.DURATION", 0L);
                        MediaSessionCompat mediaSessionCompat = mediaService.mediaSession;
                        // With no media session, the metadata stays in the builder and is not
                        // published. The playback state is still set to playing.
                        if (mediaSessionCompat != null) {

                            mediaSessionCompat.setMetadata(mediaService.metadataBuilder.build());
                        }
                        mediaService.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
            } catch (Exception e2) {
            }

    }

    @Override
    public final void invoke(Object obj, FlagSet flags) {

        AnalyticsHub analyticsHub = (AnalyticsHub) this.owner;
        MediaPlayerApi mediaPlayer = (MediaPlayerApi) this.payload;
        PlaybackObserver observer = (PlaybackObserver) obj;
        SparseArray<PlaybackObserver.EventInfo> sparseArray = analyticsHub.eventInfos;
        SparseArray sparseArray2 = new SparseArray<>(flags.size());
        // Every flag in the set must have an entry in the hub's eventInfos. With flags 3 and 7 but
        // only 3 recorded, requireNonNull throws NullPointerException on flag 7 and onEvents is
        // never called.
        for (int index = 0; index < flags.size(); index++) {
            int flag = flags.get(index);

                PlaybackObserver.EventInfo eventInfo = sparseArray.get(flag);
                Objects.requireNonNull(eventInfo);
                sparseArray2.append(flag, eventInfo);

        }
        // Called once per invocation, after every flag has been checked, and with no arguments.
        observer.onEvents();
    }

    @Override
    public final Object fetchData() {

        UploadScheduler uploadScheduler = (UploadScheduler) this.owner;
        DeliveryTarget deliveryTarget = (DeliveryTarget) this.payload;

            // Called as a SynchronizationGuard critical section; returns whatever the store loads
            // for this delivery target.
            return uploadScheduler.store.load(deliveryTarget);
    }

    @Override
    public final void run(Scope scope) {

        ActivityLifecycleIntegration.h((ActivityLifecycleIntegration) this.owner, (ITransaction) this.payload, scope);
    }

    @Override
    public final void invoke(Object obj) {

        // Each case casts owner and payload for its own kind. Case 2 passes the snapshot's track
        // groups along with the selections, while the other cases call observer methods that take
        // no arguments.
        switch (this.kind) {
            case 2:
                {
                PlaybackSnapshot snapshot = (PlaybackSnapshot) this.owner;
                TrackSelections trackSelections = (TrackSelections) this.payload;
                ((MediaPlayerApi.EventListener) obj).onTracksChanged(snapshot.trackGroups, trackSelections);
                return;
                }
            case 3:
                {
                PlaybackObserver.EventInfo eventInfo = (PlaybackObserver.EventInfo) this.owner;
                Metadata metadata = (Metadata) this.payload;
                ((PlaybackObserver) obj).onStreamMetadata();
                return;
                }
            case 5:
                {
                PlaybackObserver.EventInfo eventInfo = (PlaybackObserver.EventInfo) this.owner;
                MediaDetails mediaDetails = (MediaDetails) this.payload;
                ((PlaybackObserver) obj).onMediaDetailsChanged();
                return;
                }
            case 6:
                {
                PlaybackObserver.EventInfo eventInfo = (PlaybackObserver.EventInfo) this.owner;
                List list = (List) this.payload;
                ((PlaybackObserver) obj).onMetadataListChanged();
                return;
                }
            case 7:
                {
                PlaybackObserver.EventInfo eventInfo = (PlaybackObserver.EventInfo) this.owner;
                VideoDimensions videoDimensions = (VideoDimensions) this.payload;
                PlaybackObserver observer = (PlaybackObserver) obj;
                // onVideoDimensionsChanged is called before onVideoResized, and neither receives
                // any arguments.
                observer.onVideoDimensionsChanged();
                int width = videoDimensions.width;
                observer.onVideoResized();
                return;
                }
            case 8:
                {
                PlaybackObserver.EventInfo eventInfo = (PlaybackObserver.EventInfo) this.owner;
                MediaEntry mediaEntry = (MediaEntry) this.payload;
                ((PlaybackObserver) obj).onMediaEntryChanged();
                return;
                }
            case 9:
                {
                PlaybackObserver.EventInfo eventInfo = (PlaybackObserver.EventInfo) this.owner;
                PlaybackSpeed playbackSpeed = (PlaybackSpeed) this.payload;
                ((PlaybackObserver) obj).onPlaybackSpeedChanged();
                return;
                }
            case 10:
                {
                PlaybackObserver.EventInfo eventInfo = (PlaybackObserver.EventInfo) this.owner;
                MediaPlayerApi.Commands commands = (MediaPlayerApi.Commands) this.payload;
                ((PlaybackObserver) obj).onCommandsChanged();
                return;
                }
            // Handles kind 11 and any kind without a case of its own.
            default:
                {
                PlaybackObserver.EventInfo eventInfo = (PlaybackObserver.EventInfo) this.owner;
                LoadInfo loadInfo = (LoadInfo) this.payload;
                ((PlaybackObserver) obj).onLoadInfo();
                return;
                }
        }
    }
}
