/* Working replacement for Firebase Instance ID (getInstance, getToken): the served
   library needs a newer play-services-basement than the GA 8.4.0 the project links, so the token
   is made locally once and kept in the app's SharedPreferences. */
package com.google.firebase.iid;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        Context c = FirebaseApp.context();
        if (c == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        if (instance == null) instance = new FirebaseInstanceId(c);
        return instance;
    }

    public String getToken() {
        // Never null here, unlike Firebase before a token exists.
        return FirebaseApp.id(context, "iid_token");
    }
}
