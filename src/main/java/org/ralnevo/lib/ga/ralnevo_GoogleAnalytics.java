/*
 * Forwards analytics commands, each given as a method ID with JSON parameters, to a Google
 * Analytics tracker. callCommand is the single entry point: it reads the typed fields out of
 * params, calls the matching private method and returns that method's boolean, or false when a
 * required key is missing or has the wrong type. The "init" command must come first, because it
 * creates the tracker kept in a static field that every send method reads; until then each of them
 * returns false without sending anything. The Activity lifecycle callbacks do nothing.
 */
package org.ralnevo.lib.ga;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

/**
 * Besides its name this class holds no per-instance state, so all instances work through the one
 * static tracker.
 */
public class ralnevo_GoogleAnalytics implements ralnevo_plugin {

    /**
     * The value returned by getName.
     */
    private String pluginName = "google_analytics";

    /**
     * Returns null until createTracker has succeeded at least once.
     */
    private synchronized Tracker getTracker() {

        return tracker;
    }

    /**
     * Static, so a tracker created through one instance is seen by all of them; each later
     * successful "init" replaces it.
     */
    private static Tracker tracker;

    /**
     * When the config has no usable "id", returns false and leaves any earlier tracker in place.
     */
    private boolean createTracker(JSONObject config) {

        String trackerId = null;
        // A missing or null "id" leaves trackerId null (getString alone would turn a JSON null
        // into "null"), and the check below turns that into a false result.
        try {
            trackerId = config.isNull("id") ? null : config.getString("id");
        } catch (JSONException e) {
        }

        if (trackerId == null) {
            Log.d("cocos2d-x", "[ralnevo_GoogleAnalytics] Tracker id not found");
            return false;
        }

        // Uses the activity held by ralnevo, not the one passed to init, which is ignored.
        tracker = GoogleAnalytics.getInstance(ralnevo.getActivity()).newTracker(trackerId);
        return true;
    }

    /**
     * The client ID is set on the tracker itself, so it applies to the hits that tracker sends
     * afterwards.
     */
    private boolean setClientId(String clientID) {

        Tracker t = this.getTracker();
        if (t == null)
            return false;

        t.setClientId(clientID);
        return true;
    }

    /**
     * The screen name is stored on the tracker, so it stays attached to later hits too, not only
     * to this screen view.
     */
    private boolean sendScreenView(String screenName) {

        Tracker t = this.getTracker();
        if (t == null)
            return false;

        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        return true;
    }

    /**
     * Like the other send methods, returns true once the hit is handed to the tracker; the result
     * says nothing about delivery.
     */
    private boolean sendEvent(String category, String action, String label, long value) {

        Tracker t = this.getTracker();
        if (t == null)
            return false;

        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());

        return true;
    }

    private boolean sendException(String description, boolean isFatal) {

        Tracker t = this.getTracker();
        if (t == null)
            return false;

        t.send(new HitBuilders.ExceptionBuilder()
                .setDescription(description)
                .setFatal(isFatal)
                .build());

        return true;
    }

    /**
     * The interval becomes the timing value and name becomes the variable. For ("load", 250,
     * "level1", "fast") the hit has category load, variable level1, value 250 and label fast.
     */
    private boolean sendTiming(String category, long interval, String name, String label) {

        Tracker t = this.getTracker();
        if (t == null)
            return false;

        t.send(new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setLabel(label)
                .setVariable(name)
                .setValue(interval)
                .build());

        return true;
    }

    private boolean sendSocial(String network, String action, String target) {

        Tracker t = this.getTracker();
        if (t == null)
            return false;

        t.send(new HitBuilders.SocialBuilder()
                .setNetwork(network)
                .setAction(action)
                .setTarget(target)
                .build());

        return true;
    }

    /**
     * On the callCommand path the amounts are autoboxed from getDouble, so they are never null
     * there.
     */
    private boolean sendTransaction(String transactionId, String affiliation, Double revenue, Double tax, Double shipping, String currencyCode) {

        Tracker t = this.getTracker();
        if (t == null)
            return false;

        t.send(new HitBuilders.TransactionBuilder()
                .setTransactionId(transactionId)
                .setAffiliation(affiliation)
                .setRevenue(revenue)
                .setTax(tax)
                .setShipping(shipping)
                .setCurrencyCode(currencyCode)
                .build());

        return true;
    }

    /**
     * callCommand reads quantity with getLong, which truncates a fractional JSON number, so 2.9
     * arrives as 2.
     */
    private boolean sendTransactionItem(String transactionId, String name, String sku, String category, Double price, long quantity, String currencyCode) {

        Tracker t = this.getTracker();
        if (t == null)
            return false;

        t.send(new HitBuilders.ItemBuilder()
                .setTransactionId(transactionId)
                .setName(name)
                .setSku(sku)
                .setCategory(category)
                .setPrice(price)
                .setQuantity(quantity)
                .setCurrencyCode(currencyCode)
                .build());

        return true;
    }

    // Not supported; always reports failure.
    private boolean dispatchPeriodically(int seconds) {

        return false;
    }

    // Not supported; always reports failure.
    private boolean dispatchHits() {

        return false;
    }

    // Accepted but has no effect.
    private boolean setDebug(boolean enable) {

        return true;
    }

    /**
     * Set on the shared GoogleAnalytics instance rather than on the tracker, so it does not need
     * "init" first and succeeds even when no tracker exists.
     */
    private boolean setDryRun(boolean enable) {

        GoogleAnalytics.getInstance(ralnevo.getActivity()).setDryRun(enable);
        return true;
    }

    /**
     * A fixed string, reported by the "getVersion" command under the "version" key.
     */
    private String getVersion() {

        return "15.0.0";
    }

    @Override
    public String getName() {
        return pluginName;
    }


    @Override
    public void init(Activity context) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Returning false leaves the back press to be handled elsewhere.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Always false, because this plugin does not consume activity results.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean callCommand(String methodID, JSONObject params, JSONObject result) {

        // Stays false when a JSONException interrupts any branch, so a missing or mistyped
        // parameter shows up as failure.
        boolean res = false;

        try {
            if (methodID.equals("init")) {

                // A missing "config" object throws here, and createTracker is never called.
                res = this.createTracker(params.getJSONObject("config"));

            } else if (methodID.equals("dispatchHits")) {

                res = this.dispatchHits();

            } else if (methodID.equals("dispatchPeriodically")) {

                // "seconds" is still read and must be present as an int; a missing key fails
                // through the exception before the method is reached.
                res = this.dispatchPeriodically(params.getInt("seconds"));

            } else if (methodID.equals("setUser")) {

                res = this.setClientId(params.getString("userID"));

            } else if (methodID.equals("logScreen")) {

                res = this.sendScreenView(params.getString("title"));

            } else if (methodID.equals("logEvent")) {

                // All four keys are required. getLong accepts a numeric string such as "5" as well
                // as a plain number.
                res = this.sendEvent(params.getString("eventCategory"),
                        params.getString("eventAction"),
                        params.getString("eventLabel"),
                        params.getLong("value"));

            } else if (methodID.equals("logException")) {

                res = this.sendException(params.getString("exceptionDescription"),
                        params.getBoolean("isFatal"));

            } else if (methodID.equals("logTiming")) {

                res = this.sendTiming(params.getString("timingCategory"),
                        params.getLong("timingInterval"),
                        params.getString("timingName"),
                        params.getString("timingLabel"));

            } else if (methodID.equals("logSocial")) {

                res = this.sendSocial(params.getString("socialNetwork"),
                        params.getString("socialAction"),
                        params.getString("socialTarget"));

            } else if (methodID.equals("logTransaction")) {

                res = this.sendTransaction(params.getString("identifier"),
                        params.getString("affiliation"),
                        params.getDouble("revenue"),
                        params.getDouble("tax"),
                        params.getDouble("shipping"),
                        params.getString("currencyCode"));

            } else if (methodID.equals("logTransactionItem")) {

                res = this.sendTransactionItem(params.getString("identifier"),
                        params.getString("name"),
                        params.getString("sku"),
                        params.getString("category"),
                        params.getDouble("price"),
                        params.getLong("quantity"),
                        params.getString("currencyCode"));

            } else if (methodID.equals("setDryRun")) {

                res = this.setDryRun(params.getBoolean("enable"));

            } else if (methodID.equals("enableAdvertisingTracking")) {

                // Only the error text is written, and res stays false.
                result.put("error", "Not implemented");

            } else if (methodID.equals("setDebug")) {

                res = this.setDebug(params.getBoolean("enable"));

            } else {

                // Only "getVersion" writes data into result; any other unrecognized ID falls
                // through with nothing written.
                if (methodID.equals("getVersion")) {
                    result.put("version", this.getVersion());
                }
                // Unknown commands are reported as handled.
                res = true;
            }

        } catch (JSONException e) {
            // The exception is printed and swallowed, so callers see only the false return value.
            e.printStackTrace();
        }

        return res;
    }
}
