// Stand-in for Firebase Cloud Messaging's task type (not available here): only the members this app calls.
package com.google.android.gms.tasks;

// A task that is already complete and successful.
public class Task<T> {
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }
}
