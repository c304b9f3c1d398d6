// Stand-in for the swipe-button library's listener (not available here): only the member this app uses.
package swipe;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
