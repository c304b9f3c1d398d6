// Stand-in for an obfuscated codec-utility class of a bundled library (not available here): only the members this app uses.
package k4;

import java.util.regex.Pattern;

public class p_2 {
    public static Pattern a;

    public interface g_2 {
        int f(Object obj);
    }
}
