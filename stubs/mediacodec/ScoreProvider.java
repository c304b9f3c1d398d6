// Stand-in for a media library's codec scoring interface (not reachable from here): only the members this app uses.
package mediacodec;

public interface ScoreProvider {
    int getScore(Object codecInfo);
}
