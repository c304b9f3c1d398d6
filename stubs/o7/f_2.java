// Stand-in for an obfuscated class of a bundled library (not available here): only the members this app uses.
package o7;

public class f_2 {
    public interface a_2 {
        void b(Object obj);
    }
}
