/* Working replacement for FirebaseAnalytics: the served library needs a newer
   play-services-basement than the GA 8.4.0 the project links, so events and user properties are
   logged (tag "FA") while collection is enabled, and the app instance id is kept locally. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;
    private final Context context;
    private volatile boolean enabled = true;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new FirebaseAnalytics(app != null ? app : context);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!enabled) return;
        StringBuilder sb = new StringBuilder("Logging event: ").append(name).append(" {");
        if (params != null) {
            String sep = "";
            for (String key : new TreeSet<>(params.keySet())) {
                sb.append(sep).append(key).append('=').append(params.get(key));
                sep = ", ";
            }
        }
        Log.i(TAG, sb.append('}').toString());
    }

    public void setUserProperty(String name, String value) {
        if (enabled) Log.i(TAG, "Setting user property: " + name + "=" + value);
    }

    /**
     * Kept in memory only, unlike the library, which persists this setting across restarts.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Completes before returning, with a UUID kept through FirebaseApp.id; the library's task
     * completes later from the Analytics service.
     */
    public Task<String> getAppInstanceId() {
        Task<String> task = new Task<>();
        try {
            task.setResult(FirebaseApp.id(context, "app_instance_id"));
        } catch (RuntimeException e) {
            task.setException(e);
        }
        return task;
    }
}
