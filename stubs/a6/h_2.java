// Stand-in for Firebase Cloud Messaging (not available here): only the members this app calls; no network.
package a6;

// A task that is already complete and successful.
public class h_2<T> {
    public void b(c_2<T> listener) {
        listener.a(this);
    }

    public boolean l() {
        return true;
    }
}
