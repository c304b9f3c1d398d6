// Stand-in for an obfuscated interface of a bundled library (not available here): only the members this app uses.
package l5;

public interface h_2 {
    String e(Object obj);
}
