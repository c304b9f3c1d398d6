// Stand-in for Firebase Cloud Messaging (not available here): only the members this app calls; no network.
package m7;

public class p_2 {
    public final String topic;
    public final int kind;

    public p_2(String topic, int kind) {
        this.topic = topic;
        this.kind = kind;
    }
}
