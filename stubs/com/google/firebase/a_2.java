// Stand-in for Firebase Cloud Messaging (not available here): only the members this app calls; no network.
package com.google.firebase;

public class a_2 {
    private static final a_2 APP = new a_2();

    public static a_2 b() {
        return APP;
    }
}
