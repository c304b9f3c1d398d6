// Stand-in for an obfuscated lock-timeout exception of a bundled library (not available here): only the members this app uses.
package p3;

public class a_2 extends RuntimeException {
    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
