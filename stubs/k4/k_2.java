// Stand-in for an obfuscated codec-info class of a bundled library (not available here): only the members this app uses.
package k4;

public class k_2 {
    public final String a;

    public k_2(String a) {
        this.a = a;
    }
}
