// Stand-in for the Sentry crash-reporting SDK (not available here with these members): only the members this app calls.
package io.sentry;

public interface ITransaction {
}
