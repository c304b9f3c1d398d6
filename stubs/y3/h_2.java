// Stand-in for an obfuscated class of a bundled library (not available here): only the members this app uses.
package y3;

public class h_2 {
    public interface a_2 {
        void a();
    }
}
