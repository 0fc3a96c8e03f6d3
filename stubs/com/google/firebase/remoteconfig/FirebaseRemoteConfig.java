/* Working replacement for FirebaseRemoteConfig: the served library needs a newer
   play-services-basement than the GA 8.4.0 the project links, so "the server" is a JSON object
   file named by the system property remoteconfig.file, with defaults, fetched and active values
   and a fetch cache kept in memory. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, Object> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched; // not yet activated; null when there are none
    private long lastFetchMillis = -1;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults = values == null ? new HashMap<String, Object>() : new HashMap<>(values);
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        if (settings != null) this.settings = settings;
    }

    /**
     * Completes before returning, where the library's fetch finishes later. A read failure gives
     * the IllegalStateException, IOException or JSONException from readServerValues rather than a
     * FirebaseRemoteConfigFetchException, and leaves lastFetchMillis unchanged.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        Task<Void> task = new Task<>();
        long now = System.currentTimeMillis();
        if (!settings.isDeveloperModeEnabled() && lastFetchMillis >= 0
                && now - lastFetchMillis < TimeUnit.SECONDS.toMillis(cacheExpirationSeconds)) {
            task.setResult(null);
            return task;
        }
        try {
            fetched = readServerValues();
            lastFetchMillis = now;
            task.setResult(null);
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        String v = value(key);
        return v != null && v.toLowerCase(Locale.ROOT).matches("1|true|t|yes|y|on");
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (RuntimeException e) { // null or not a number
            return 0.0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) { // null or not a number
            return 0L;
        }
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        String p = prefix == null ? "" : prefix;
        Set<String> keys = new TreeSet<>();
        for (String k : active.keySet()) if (k.startsWith(p)) keys.add(k);
        for (String k : defaults.keySet()) if (k != null && k.startsWith(p)) keys.add(k);
        return keys;
    }

    private synchronized String value(String key) {
        if (active.containsKey(key)) return active.get(key);
        Object d = defaults.get(key);
        return d == null ? null : String.valueOf(d);
    }

    private static Map<String, String> readServerValues() throws IOException, JSONException {
        String path = System.getProperty("remoteconfig.file");
        if (path == null || path.isEmpty()) {
            throw new IllegalStateException("System property remoteconfig.file is not set");
        }
        String text;
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                text = out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IOException("Cannot read remoteconfig.file " + path + ": " + e.getMessage(), e);
        }
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new JSONException("remoteconfig.file " + path + " is not a JSON object: " + e.getMessage());
        }
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            // Every JSON value, including nested objects, arrays and null, is stored as its
            // String.valueOf text, so getString on a nested object gives that object's JSON text.
            values.put(k, String.valueOf(json.get(k)));
        }
        return values;
    }
}
