// Stand-in for a media library's ID3 parser (not available here): only the members this app uses.
package id3;

public class Id3Parser {
    public interface FramePredicate {
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }
}
