// Stand-in for the Sentry crash-reporting SDK (not available here with these members): only the members this app calls.
package io.sentry;

public final class Sentry {
    private Sentry() {
    }

    public static void b(SentryOptions options) {
    }

    public interface OptionsConfiguration {
        void configure(SentryOptions options);
    }
}
