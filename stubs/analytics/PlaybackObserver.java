// Stand-in for a media library's analytics listener (not available here): only the members this app uses.
package analytics;

public interface PlaybackObserver {
    void onEvents();

    void onStreamMetadata();

    void onMediaDetailsChanged();

    void onMetadataListChanged();

    void onVideoDimensionsChanged();

    void onVideoResized();

    void onMediaEntryChanged();

    void onPlaybackSpeedChanged();

    void onCommandsChanged();

    void onLoadInfo();

    class EventInfo {
    }
}
