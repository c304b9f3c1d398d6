// Stand-in for a library's encoding descriptor (not available here): only the members this app uses.
package encoding;

public class Encoding {
}
