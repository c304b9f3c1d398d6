/*
 * Static helpers that attach a suppressed exception without self-suppression, route a coroutine
 * failure to the context's own handler with a fallback to the global uncaught handling, and
 * compute float distance and linear interpolation.
 */
package app.support;

import kotlin.coroutines.CoroutineContext;
import kotlin.internal.PlatformImplementationsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt;

/**
 * Holds no state, and every member is static.
 */
public class AppUtils {
    /**
     * Both arguments are null-checked by the Kotlin intrinsics, which throw if either is null.
     */
    public static final void addSuppressedException(Throwable th, Throwable th2) {
        Intrinsics.checkNotNullParameter(th, "<this>");
        Intrinsics.checkNotNullParameter(th2, "exception");
        // Throwable.addSuppressed rejects an exception suppressing itself, so that case is
        // skipped.
        if (th != th2) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(th, th2);
        }
    }

    /**
     * Straight-line distance from (x1, y1) to (x2, y2); (0, 0) to (3, 4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * If the context's handler itself throws, that failure goes to the global handling in place of
     * the original.
     */
    public static final void handleCoroutineException(CoroutineContext coroutineContext, Throwable th) {
        try {
            CoroutineExceptionHandler handler = coroutineContext.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(coroutineContext, th);
                return;
            }
        } catch (Throwable th2) {
            // If the handler rethrows the very exception it was given, there is nothing to wrap,
            // and the original goes on unchanged.
            if (th != th2) {
                RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", th2);
                // Keeps the original failure attached as suppressed, so it is not lost behind the
                // handler's error.
                addSuppressedException(runtimeException, th);
                th = runtimeException;
            }
            CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(coroutineContext, th);
            return;
        }
        // No handler in the context: fall back to the global handling
        CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(coroutineContext, th);
    }

    public static float lerp(float start, float end, float fraction) {
        // Unclamped: fraction = 0.25 between 10 and 20 gives 12.5; a fraction outside 0..1
        // extrapolates.
        return ((1.0f - fraction) * start) + (end * fraction);
    }
}
