// Stand-in for the Sentry crash-reporting SDK (not available here with these members): only the members this app calls.
package io.sentry.android.core;

import io.sentry.ITransaction;
import io.sentry.Scope;

public class ActivityLifecycleIntegration {
    public static void h(ActivityLifecycleIntegration integration, ITransaction transaction, Scope scope) {
    }
}
