/*
 * Forwards engine commands to Firebase Analytics: logging events, setting user properties,
 * toggling collection, and reading the messaging token and the app instance id. init(Activity)
 * creates the Firebase app and the analytics instance that logEvent and setUserProperties use, so
 * those commands need it to have run first. onStart fetches the app instance id asynchronously
 * into a field that getId returns, so getId answers "undefined" until that lookup succeeds.
 */
package org.ralnevo.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_FirebaseAnalytics implements ralnevo_plugin {
    private FirebaseAnalytics analytics;
    /**
     * Stays "undefined" until the listener set up in onStart succeeds.
     */
    private String appInstanceId = "undefined";
    private String pluginName = "firebase_analytics";

    @Override
    public String getName() {
        return this.pluginName;
    }

    @Override
    public void init(Activity activity) {
        // Runs before getInstance, so whatever FirebaseApp.initializeApp sets up on the activity is
        // in place when the analytics instance is created.
        FirebaseApp.initializeApp(activity);
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public boolean callCommand(String command, JSONObject parameters, JSONObject returnParams) {
        try {
            boolean result = true;
            if (command.equals("init")) {

            } else if (command.equals("logEvent")) {
                result = logEvent(parameters.getString("event_name"), parameters.getJSONObject("params"));
            } else if (command.equals("setUserProperty")) {
                result = setUserProperties(parameters.getJSONObject("params"));
            } else if (command.equals("getToken")) {
                String token = "";
                // Any failure while getting the token is swallowed and answered as an empty
                // string.
                try {
                    token = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception ignored) {
                }
                returnParams.put("token", token);
            } else if (command.equals("getId")) {
                returnParams.put("id", appInstanceId);
            } else if (command.equals("enableTracking")) {
                result = setCollectionEnabled(parameters);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up the instance from the current activity instead of using the analytics field; a
     * missing "enable" returns false.
     */
    private boolean setCollectionEnabled(JSONObject parameters) {
        try {
            boolean enable = parameters.getBoolean("enable");
            FirebaseAnalytics.getInstance(ralnevo.getActivity()).setAnalyticsCollectionEnabled(enable);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Converts each param into a typed Bundle entry, then logs the event once, and always returns
     * true. Example: 3.14 reads as "3.14", contains a dot and parses, so it becomes a double; 42
     * has no dot and getLong succeeds, so it becomes a long; "abc" has no dot, getLong throws and
     * optDouble is NaN, so it becomes a string; "1.2.3" has a dot but optDouble is NaN, then
     * getLong throws, so it also becomes a string.
     */
    private boolean logEvent(String event, JSONObject params) {
        boolean result = true;
        Bundle bundle = new Bundle();
        Iterator<String> iterator = params.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            boolean currentResult;
            try {
                currentResult = params.optString(key).contains(".");
                if (currentResult) {
                    Double d = params.optDouble(key);
                    currentResult = !d.isNaN();
                    if (currentResult) {
                        bundle.putDouble(key, d);
                    }
                }
                if (!currentResult) {
                    //try to put it as long
                    bundle.putLong(key, params.getLong(key));
                }
            } catch (JSONException e) {
                Double dvalue = params.optDouble(key);
                String svalue = params.optString(key);
                if (!dvalue.isNaN()) {
                    bundle.putDouble(key, dvalue);
                } else if (svalue != null) {
                    bundle.putString(key, svalue);
                } else {
                    //unable to transform Json to bundle event params
                    Log.e("ralnevo_firebase", "unable to transform json to bundle " + key);
                    bundle.putString("err_key", key);
                }
            }
        }
        analytics.logEvent(event, bundle);
        return result;
    }

    /**
     * Values are read with getString, so numbers and booleans are sent in their string form. The
     * first missing or null value stops the loop with false, and properties set before it remain
     * set.
     */
    private boolean setUserProperties(JSONObject params) {

        try {
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.getString(key);
                analytics.setUserProperty(key, value);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onStart() {
        FirebaseAnalytics.getInstance(ralnevo.getActivity()).getAppInstanceId()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String id) {
                        setAppInstanceId(id);
                    }

                    void setAppInstanceId(String id) {
                        appInstanceId = id;
                        Log.d("cocos2d-x", "Got app_instance_id: " + id);
                    }
                });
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
