// Stand-in for the Sentry crash-reporting SDK (not available here with these members): only the members this app calls.
package io.sentry.android.core;

public final class SentryAndroid {
    private SentryAndroid() {
    }

    public static void a(SentryAndroidOptions options) {
    }
}
