package app.alarm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dormelin.MainActivity;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.sentry.Sentry;
import io.sentry.SentryOptions;

import java.util.List;

/**
 * A single class implementing several callback interfaces, where handlerId picks which behaviour
 * each shared instance stands for.
 */
public final class DispatchHandler implements Response.ErrorListener, o3.k_2.b_2, l5.h_2, k4.p_2.g_2, q4.g_2.a_2, o7.f_2.a_2,
        Sentry.OptionsConfiguration {
    public static final DispatchHandler CURSOR_HAS_NEXT;
    public static final DispatchHandler TIMEOUT_WRAPPER;
    public static final DispatchHandler TRANSPORT_CONTEXT_QUERY;
    public static final DispatchHandler MIN_SDK_PROVIDER;
    public static final DispatchHandler CODEC_FILTER;
    public static final DispatchHandler NO_OP_CALLBACK;
    public static final DispatchHandler NO_OP_LISTENER;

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
        // Ids 1 and 2 get their own branch, and every other id, including 0 and 3, falls to the
        // cursor step in default.
        switch (this.handlerId) {
            case 1: {
                SQLiteDatabase database = (SQLiteDatabase) o;
                g3.b_2 encoding = o3.k_2.j;
                // Lists the distinct transport contexts that still have at least one row in
                // events, through the join on e.context_id = t._id.
                return (List) o3.k_2.l(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]), y1.d_2.f);
            }
            case 2: {
                g3.b_2 encoding = o3.k_2.j;
                // o is taken to be the Throwable that caused the timeout, and it is kept as the
                // cause of the exception thrown here.
                throw new p3.a_2("Timed out while trying to acquire the lock.", (Throwable)o);
            }
            default: {
                // Advances the cursor and answers whether a row was there, so an exhausted cursor
                // gives false.
                return ((Cursor)o).moveToNext();
            }
        }
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        final int requestCode = MainActivity.REQUEST_CODE_PERMISSION;
        if (error instanceof NetworkError) {
            return;
        }
        return;
    }

    @Override
    public String e(Object o) {
        android.content.pm.ApplicationInfo applicationInfo = ((Context) o).getApplicationInfo();
        // minSdkVersion is only read on API level 24 or higher, and below that, or with no
        // ApplicationInfo, the result is an empty string.
        return (applicationInfo != null && android.os.Build.VERSION.SDK_INT >= 24) ? String.valueOf(applicationInfo.minSdkVersion) : "";
    }

    @Override
    public int f(Object o) {
        k4.k_2 codecInfo = (k4.k_2) o;
        java.util.regex.Pattern pattern = k4.p_2.a;
        // Codecs whose name begins with "OMX.google" score 1 and all others score 0.
        return codecInfo.a.startsWith("OMX.google") ? 1 : 0;
    }

    @Override
    public boolean a(int i10, int i11, int i12, int i13, int i14) {
        q4.g_2.a_2 motionKeyListener = q4.g_2.b;
        // Always returns false, whatever the five values are.
        return false;
    }

    @Override
    public void b(Object obj) {
        ((y3.h_2.a_2) obj).a();
    }

    @Override
    public void configure(SentryOptions sentryOptions) {
        Sentry.b(sentryOptions);
    }
}
