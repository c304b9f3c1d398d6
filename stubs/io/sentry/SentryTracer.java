// Stand-in for the Sentry crash-reporting SDK (not available here with these members): only the members this app calls.
package io.sentry;

public class SentryTracer {
    public static void b(SentryTracer tracer, Scope scope, ITransaction transaction) {
    }
}
