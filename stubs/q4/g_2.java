// Stand-in for an obfuscated class of a bundled library (not available here): only the members this app uses.
package q4;

public class g_2 {
    public static a_2 b;

    public interface a_2 {
        boolean a(int i10, int i11, int i12, int i13, int i14);
    }
}
