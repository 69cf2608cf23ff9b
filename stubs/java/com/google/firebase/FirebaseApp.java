// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common, not served by the registries
// reached here): one default app, always present, so that the messaging stand-in counts as set up.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public final class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static List<FirebaseApp> getApps(Context context) {
        return Collections.singletonList(DEFAULT);
    }
}
