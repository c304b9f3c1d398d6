// Stand-in for an obfuscated encoding type of a bundled library (not available here): only the members this app uses.
package g3;

public class b_2 {
}
