// Stand-in for a media library's ID3 frame scanner (not available here): only the members this app uses.
package extraction;

import id3.Id3Parser;

public class FrameScanner {
    public static Id3Parser.FramePredicate framePredicate;
}
