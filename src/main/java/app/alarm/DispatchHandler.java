/*
 * One class serves as many one-method callbacks, and its shared instances differ only in
 * handlerId, which only apply reads. apply either runs a transport-context query on a database,
 * throws a lock timeout around a given cause, or advances a cursor. The other callbacks ignore
 * handlerId and behave the same on every instance, each casting its argument and doing one fixed
 * step.
 */
package app.alarm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.playback.CallbackDispatcher;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;

import eventbus.Action;

import eventstore.EventStore;

import io.sentry.Sentry;
import io.sentry.SentryOptions;

import mediacodec.ScoreProvider;

import sessions.SessionEvents;

import sync.LockTimeoutException;

import versioning.VersionComponent;

public final class DispatchHandler implements Response.ErrorListener, EventStore.Function, VersionComponent.VersionExtractor, ScoreProvider,
        Id3Decoder.FramePredicate, Action,
        Sentry.OptionsConfiguration {
    public static final DispatchHandler CURSOR_HAS_NEXT;
    public static final DispatchHandler TIMEOUT_WRAPPER;
    public static final DispatchHandler TRANSPORT_CONTEXT_QUERY;
    public static final DispatchHandler MIN_SDK_PROVIDER;
    public static final DispatchHandler CODEC_FILTER;
    public static final DispatchHandler NO_OP_CALLBACK;
    public static final DispatchHandler NO_OP_LISTENER;

    /**
     * Read only by apply: 1 runs the query, 2 throws, and any other value advances a cursor.
     */
    public final int handlerId;

    static {
        CURSOR_HAS_NEXT = new DispatchHandler(0);
        TIMEOUT_WRAPPER = new DispatchHandler(2);
        TRANSPORT_CONTEXT_QUERY = new DispatchHandler(3);
        MIN_SDK_PROVIDER = new DispatchHandler(12);
        CODEC_FILTER = new DispatchHandler(13);
        NO_OP_CALLBACK = new DispatchHandler(15);
        NO_OP_LISTENER = new DispatchHandler(16);
    }

    public DispatchHandler(final int handlerId) {
        this.handlerId = handlerId;
    }

    @Override
    public final Object apply(final Object o) {
        switch (this.handlerId) {
            case 1: {
                SQLiteDatabase database = (SQLiteDatabase) o;
                // The join keeps only contexts that have at least one event, and distinct returns
                // each of them once. The cursor is handed to EventStore with
                // CallbackDispatcher.handlerTwo.
                return EventStore.tryWithCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]), CallbackDispatcher.handlerTwo);
            }
            case 2: {
                // o must be the Throwable cause. For id 2 the method never returns normally.
                throw new LockTimeoutException("Timed out while trying to acquire the lock.", (Throwable)o);
            }
            default: {
                // Returns false once the cursor moves past its last row, which makes it usable as
                // a loop test.
                return ((Cursor)o).moveToNext();
            }
        }
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        // Network errors and all other errors alike are ignored.
        if (error instanceof NetworkError) {
            return;
        }
        return;
    }

    @Override
    public String extract(Object o) {
        android.content.pm.ApplicationInfo applicationInfo = ((Context) o).getApplicationInfo();
        // ApplicationInfo.minSdkVersion exists only from API 24, so an older device or a null info
        // gives an empty string.
        return (applicationInfo != null && android.os.Build.VERSION.SDK_INT >= 24) ? String.valueOf(applicationInfo.minSdkVersion) : "";
    }

    @Override
    public int getScore(Object o) {
        MediaCodecInfo codecInfo = (MediaCodecInfo) o;
        // Scores 1 for names such as "OMX.google.aac.decoder" and 0 for every other codec.
        return codecInfo.name.startsWith("OMX.google") ? 1 : 0;
    }

    @Override
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        // Rejects every frame, whatever its version and id values.
        return false;
    }

    @Override
    public void perform(Object obj) {
        ((SessionEvents.Handler) obj).handle();
    }

    @Override
    public void configure(SentryOptions sentryOptions) {
        Sentry.b(sentryOptions);
    }
}
