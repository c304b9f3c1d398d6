// Stand-in for Firebase Cloud Messaging's task listener (not available here): only the members this app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
