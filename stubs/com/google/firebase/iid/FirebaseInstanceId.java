/* Working replacement for Firebase Instance ID (a() = getInstance, e() = getToken): the served
   library needs a newer play-services-basement than the GA 8.4.0 the project links, so the token
   is made locally once and kept in the app's SharedPreferences. */
package com.google.firebase.iid;

import android.content.Context;

import com.google.firebase.a_2;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId a() {
        Context c = a_2.context();
        if (c == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        if (instance == null) instance = new FirebaseInstanceId(c);
        return instance;
    }

    public String e() {
        return a_2.id(context, "iid_token");
    }
}
