/*
 * Bundles many single-method callbacks into one class. Each instance carries an int kind, and the
 * shared static instances hand fixed kinds to callers. perform and apply branch on kind, while the
 * other interface methods behave the same for every instance. The apply branches read database
 * cursors into delivery targets or into one joined byte array, or turn a failure into a lock
 * timeout. The remaining methods match ID3 frame ids, filter entries, report a device form factor
 * and forward single listener events.
 */
package app.playback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.util.ListenerSet;

import conditions.Condition;

import delivery.BasicDeliveryTarget;
import delivery.DeliveryTarget;

import entries.ExcludedEntry;

import eventbus.Action;

import eventstore.EventStore;

import formats.TrackFormat;

import io.sentry.Sentry;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.util.ArrayList;

import naming.NameProvider;
import naming.Names;

import player.MediaPlayerApi;

import priority.PriorityMapping;

import sessions.SessionEvents;

import source.SourceQueue;

import sync.LockTimeoutException;

import versioning.VersionComponent;

public final class CallbackDispatcher implements Response.ErrorListener, EventStore.Function, ListenerSet.Event, Action,
        Id3Decoder.FramePredicate, Condition, NameProvider, VersionComponent.VersionExtractor, Sentry.OptionsConfiguration {
    public static final CallbackDispatcher handlerTwelve = new CallbackDispatcher(12);
    public static final CallbackDispatcher handlerZero = new CallbackDispatcher(0);
    public static final CallbackDispatcher handlerThree = new CallbackDispatcher(3);
    public static final CallbackDispatcher handlerEleven = new CallbackDispatcher(11);
    public static final CallbackDispatcher handlerFifteen = new CallbackDispatcher(15);
    public static final CallbackDispatcher handlerTen = new CallbackDispatcher(10);
    public static final CallbackDispatcher handlerSeventeen = new CallbackDispatcher(17);
    public static final CallbackDispatcher handlerSixteen = new CallbackDispatcher(16);
    public static final CallbackDispatcher handlerThirteen = new CallbackDispatcher(13);
    public static final CallbackDispatcher handlerOne = new CallbackDispatcher(1);
    public static final CallbackDispatcher handlerFour = new CallbackDispatcher(4);
    public static final CallbackDispatcher handlerTwo = new CallbackDispatcher(2);
    /**
     * Chooses the branch in perform and apply; every other method ignores it.
     */
    public final int kind;

    public CallbackDispatcher(int kind) {

        this.kind = kind;
    }

    @Override
    public final void configure(SentryOptions sentryOptions) {

        SentryAndroid.a((SentryAndroidOptions) sentryOptions);
    }

    @Override
    public final boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {

        // accepts the frame ids "COMM" and "MLLT" (67,79,77,77 / 77,76,76,84), with a 3-char id when the major version is 2
        return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2)
                || id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2);
    }

    @Override
    public final void perform(Object obj) {

        // Kind 9 treats the argument as a session handler. Every other kind expects a source queue
        // item and runs its callback, so an argument of the wrong type fails the cast.
        switch (this.kind) {
            case 9:
                ((SessionEvents.Handler) obj).handle();
                return;
            default:
                ((SourceQueue.Item) obj).callback.run();
                return;
        }
    }

    @Override
    public final boolean test(Object obj) {

        // A null argument is not an instance of ExcludedEntry, so it passes.
        return !(obj instanceof ExcludedEntry);
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 1:

                Throwable th = (Throwable) obj;
                // Always throws, so this branch never returns a value.
                throw new LockTimeoutException("Timed out while trying to open db.", th);
            case 2:

                Cursor cursor2 = (Cursor) obj;
                ArrayList arrayList2 = new ArrayList<>();
                // Reads column 1 as the backend name, column 2 as an int mapped to a priority, and
                // column 3 as Base64 extras. Column 0 is not read, and an empty cursor yields an
                // empty list.
                while (cursor2.moveToNext()) {
                    DeliveryTarget.Builder builder = DeliveryTarget.builder();
                    builder.setBackendName(cursor2.getString(1));
                    builder.setPriority(PriorityMapping.fromValue(cursor2.getInt(2)));
                    String string = cursor2.getString(3);
                    // A null column 3 leaves extras null instead of being decoded.
                    byte[] decode = string != null ? Base64.decode(string, Base64.DEFAULT) : null;
                    // This cast requires builder() to return a BasicDeliveryTarget.Builder; any
                    // other builder type throws ClassCastException.
                    BasicDeliveryTarget.Builder basicBuilder = (BasicDeliveryTarget.Builder) builder;
                    basicBuilder.extras = decode;
                    arrayList2.add(basicBuilder.build());
                }
                return arrayList2;
            default:

                // concatenates the blobs of all rows into one array
                Cursor cursor = (Cursor) obj;
                ArrayList arrayList = new ArrayList<>();
                int totalLength = 0;
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    arrayList.add(blob);
                    totalLength += blob.length;
                }
                // Works in two passes: first it sums the lengths to size the result, then it
                // copies each blob at the running offset. Rows of 3 and 5 bytes give an 8-byte
                // array, with the second blob copied at offset 3. No rows give an empty array.
                byte[] bArr = new byte[totalLength];
                int offset = 0;
                for (int index = 0; index < arrayList.size(); index++) {
                    byte[] bArr2 = (byte[]) arrayList.get(index);
                    System.arraycopy(bArr2, 0, bArr, offset, bArr2.length);
                    offset += bArr2.length;
                }
                return bArr;
        }
    }

    /**
     * Errors reported here cause no action, including those from the metadata request that passes
     * handlerZero.
     */
    @Override
    public final void onErrorResponse(VolleyError requestError) {
    }

    @Override
    public final void invoke(Object obj) {

        ((MediaPlayerApi.EventListener) obj).onSeekProcessed();
    }

    public final String describe(TrackFormat trackFormat) {
        return Names.of(trackFormat);
    }

    @Override
    public final String extract(Object obj) {

        // The checks run in order and the first match wins, so a device reporting both television
        // and watch returns tv. Automotive is checked only from SDK 23 and embedded only from SDK
        // 26. On SDK 22 an automotive device falls through to the empty string.
        Context context = (Context) obj;
        int sdkInt = Build.VERSION.SDK_INT;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature("android.hardware.type.television")) {
            return "tv";
        }
        if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
            return "watch";
        }
        if (sdkInt >= 23 && packageManager.hasSystemFeature("android.hardware.type.automotive")) {
            return "auto";
        }
        if (sdkInt >= 26 && packageManager.hasSystemFeature("android.hardware.type.embedded")) {
            return "embedded";
        }
        return "";
    }
}
