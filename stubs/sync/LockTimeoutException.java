// Stand-in for a library's lock-timeout exception (not available here): only the members this app uses.
package sync;

public class LockTimeoutException extends RuntimeException {
    public LockTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
