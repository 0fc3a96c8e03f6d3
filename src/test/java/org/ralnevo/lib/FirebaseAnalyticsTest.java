/*
 * Tests the firebase_analytics plugin from the native side's point of view. Each test registers a
 * new plugin and inits ralnevo with a fresh Robolectric activity, then sends commands through
 * NativeSide.call. Most checks read the SDK's log lines under the "FA" tag instead of replies.
 */
package org.ralnevo.lib;

import static org.junit.Assert.*;

import android.app.Activity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.test.NativeSide;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.ralnevo.lib", shadows = NativeSide.class)
public class FirebaseAnalyticsTest {
    private final ralnevo_FirebaseAnalytics plugin = new ralnevo_FirebaseAnalytics();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registration comes before init, as in the game's activity.
        ralnevo.addInvokation(plugin);
        ralnevo.init(activity);
    }

    private static JSONObject call(String command, String params) throws Exception {
        return NativeSide.call("firebase_analytics", command, params);
    }

    /**
     * Returns the "FA" log messages in the order they were logged.
     */
    private static List<String> fa() {
        return ShadowLog.getLogsForTag("FA").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void initCommandIsTrueAndMissingParamsFalse() throws Exception {
        // Calls the plugin directly to see its boolean: "init" is true, and a command missing its
        // "params" object is false.
        assertTrue(plugin.callCommand("init", new JSONObject(), new JSONObject()));
        assertFalse(plugin.callCommand("logEvent", new JSONObject("{\"event_name\":\"x\"}"), new JSONObject()));
        assertFalse(plugin.callCommand("setUserProperty", new JSONObject(), new JSONObject()));
    }

    @Test
    public void logEventTypesParamsByTheirText() throws Exception {
        call("logEvent", "{\"event_name\":\"le_types\",\"params\":{\"d\":\"1.50\",\"l\":\"03\",\"s\":\"abc\"}}");
        // "1.50" is logged as 1.5 and "03" as 3, while "abc" stays text, so each value is typed by
        // what its string holds.
        assertTrue(fa().contains("Logging event: le_types {d=1.5, l=3, s=abc}"));
    }

    @Test
    public void setUserPropertySetsEachPair() throws Exception {
        call("setUserProperty", "{\"params\":{\"up_a\":\"x\",\"up_b\":\"y\"}}");
        assertTrue(fa().containsAll(List.of("Setting user property: up_a=x", "Setting user property: up_b=y")));
    }

    @Test
    public void getTokenNeedsInitAndIsKept() throws Exception {
        // Clearing FirebaseApp's static "app" field leaves no app, so getToken replies with an
        // empty token. After a second init the token is non-empty, and a repeated call returns the
        // same value.
        Field app = FirebaseApp.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
        assertEquals("", call("getToken", "{}").getString("token"));
        ralnevo.init(activity);
        String token = call("getToken", "{}").getString("token");
        assertFalse(token.isEmpty());
        assertEquals(token, call("getToken", "{}").getString("token"));
    }

    @Test
    public void getIdIsUndefinedUntilOnStart() throws Exception {
        // Before onStart the plugin has no instance id and replies "undefined".
        assertEquals("undefined", call("getId", "{}").getString("id"));
        ralnevo.onStart();
        // Lets the asynchronous id lookup started by onStart finish before the id is compared with
        // the SDK's own.
        NativeSide.idle();
        String id = FirebaseAnalytics.getInstance(activity).getAppInstanceId().getResult();
        assertEquals(id, call("getId", "{}").getString("id"));
    }

    @Test
    public void enableTrackingStopsAndResumesEvents() throws Exception {
        call("enableTracking", "{\"enable\":false}");
        call("logEvent", "{\"event_name\":\"et_off\",\"params\":{}}");
        call("enableTracking", "{\"enable\":true}");
        call("logEvent", "{\"event_name\":\"et_on\",\"params\":{}}");
        // Only et_on is logged: events sent while tracking is off never reach the log.
        assertEquals(List.of("Logging event: et_on {}"), fa());
    }
}
