// Stand-in for a library's excluded-entry marker type (not available here): only the members this app uses.
package entries;

public class ExcludedEntry {
}
