// Stand-in for Firebase's FirebaseCrashlytics (com.google.firebase:firebase-crashlytics, not served by
// the registries reached here): one instance per process that takes the user id and custom keys it is
// given; nothing is kept or reported.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setUserId(String id) {
    }

    public void setCustomKey(String key, String value) {
    }
}
