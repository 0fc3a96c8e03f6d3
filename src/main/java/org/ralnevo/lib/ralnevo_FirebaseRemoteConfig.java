/*
 * Exposes Firebase Remote Config to the engine through string commands on the library's shared
 * instance. The expected order is setDefaults, then fetch, then activateFetched once the
 * asynchronous fetch reports success; the getters read the activated values and fall back to the
 * defaults. fetch returns at once and reports its outcome later through ralnevo.raiseRalneVoEvent
 * under this plugin's name.
 */
package org.ralnevo.lib;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_FirebaseRemoteConfig implements ralnevo_plugin {

    /**
     * Event names raised after a fetch completes.
     */
    private static String successEvent = "onSuccess";
    private static String failedEvent = "onFailed";
    private String pluginName = "firebase_remote_config";

    public void init(Activity activity) {

    }

    @Override
    public String getName() {
        return pluginName;
    }

    /**
     * result starts true, and only setDefaults, fetch and activateFetched change it, so unknown
     * commands and setDeveloperMode report true. A missing or mistyped parameter returns false.
     * Getter results are returned under "value" and prefix lookups under "keys" as an array.
     */
    public boolean callCommand(String command, JSONObject parameters, JSONObject returnParameters) {
        boolean result = true;
        try {

            if (command.equals("setDefaults")) {
                result = setDefaults(parameters.getJSONObject("params"));
            } else if (command.equals("fetch")) {
                result = fetch(parameters.getLong("expiration_duration"));
            } else if (command.equals("activateFetched")) {
                result = activateFetched();
            } else if (command.equals("setDeveloperMode")) {
                setDeveloperMode(parameters.getBoolean("flag"));
            } else if (command.equals("getBoolean")) {
                returnParameters.put("value", this.getBoolean(parameters.getString("key")));
            } else if (command.equals("getDouble")) {
                returnParameters.put("value", this.getDouble(parameters.getString("key")));
            } else if (command.equals("getLong")) {
                returnParameters.put("value", this.getLong(parameters.getString("key")));
            } else if (command.equals("getString")) {
                returnParameters.put("value", this.getString(parameters.getString("key")));
            } else if (command.equals("getKeysByPrefix")) {
                Set<String> set = getKeysByPrefix(parameters.getString("prefix"));
                returnParameters.put("keys", new JSONArray(set));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Collects every readable value into one map and hands it to the library in a single call; it
     * always returns true.
     */
    private boolean setDefaults(JSONObject params) {
        Map<String, Object> defaults = new HashMap<>();
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                Object value = params.get(key);
                defaults.put(key, value);
            } catch (JSONException e) {
                // skip keys whose value can't be read
            }
        }
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
        return true;
    }

    //region getters
    private boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    private double getDouble(String key) {
        return FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    private long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    private String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    private Set<String> getKeysByPrefix(String prefix) {
        return FirebaseRemoteConfig.getInstance().getKeysByPrefix(prefix);
    }
    //endregion

    private void setDeveloperMode(boolean flag) {
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setDeveloperModeEnabled(flag);
        FirebaseRemoteConfig.getInstance().setConfigSettings(configSettings.build());
    }


    //region fetch functions
    private boolean fetch(long expirationDuration) {
        FirebaseRemoteConfig.getInstance().fetch(expirationDuration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                String name;
                JSONObject data = new JSONObject();
                if (task.isSuccessful()) {
                    name = successEvent;
                } else {
                    name = failedEvent;
                    Exception e = task.getException();
                    if (e != null) {
                        try {
                            data.put("error", e.toString());
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                }
                ralnevo.raiseRalneVoEvent(pluginName, name, data);
            }
        });
        return true;
    }

    /**
     * Returns the library's result directly, so false reaches the engine when nothing was
     * activated.
     */
    private boolean activateFetched() {
        return FirebaseRemoteConfig.getInstance().activateFetched();
    }
    //endregion

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
