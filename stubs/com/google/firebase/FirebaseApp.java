/* Working replacement for Firebase's default-app setup (FirebaseApp.initializeApp): the served
   Firebase libraries need a newer play-services-basement than the GA 8.4.0 the project links,
   so this keeps the application context and the locally stored ids the other replacements read. */
package com.google.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseApp {
    private static final String PREFS = "com.google.firebase.stub";
    private static Context app;

    private FirebaseApp() {
    }

    /**
     * Returns nothing here, unlike Firebase, which returns the FirebaseApp.
     */
    public static synchronized void initializeApp(Context context) {
        if (app == null) app = appContext(context);
    }

    /** The default app's context, or null before initializeApp(Context) has run. */
    public static synchronized Context context() {
        return app;
    }

    /** An id made once per key and kept in the app's SharedPreferences. */
    public static synchronized String id(Context context, String key) {
        SharedPreferences prefs = appContext(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    private static Context appContext(Context context) {
        Context c = context.getApplicationContext();
        return c != null ? c : context;
    }
}
