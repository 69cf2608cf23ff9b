// Stand-in for Firebase's FirebaseAnalytics (com.google.firebase:firebase-analytics, not served by the
// registries reached here): one instance per process that takes the user id it is given; nothing is kept
// or sent.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserId(String id) {
    }
}
