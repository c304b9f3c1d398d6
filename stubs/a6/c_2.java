// Stand-in for Firebase Cloud Messaging (not available here): only the members this app calls; no network.
package a6;

public interface c_2<T> {
    void a(h_2<T> task);
}
