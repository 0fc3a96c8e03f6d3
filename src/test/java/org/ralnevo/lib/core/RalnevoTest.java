/*
 * Tests the ralnevo core under Robolectric, with NativeSide shadowing the native event hook. It
 * covers command routing by plugin name, lifecycle forwarding to plugins, event raising, binding
 * native views by placement, reading store metadata, and UIWithResultDeadlock, which blocks a game
 * thread until the UI thread computes a result. setUp resets ralnevo's static state, builds a
 * fresh activity, registers the Google Analytics plugin and a recording plugin, then calls init.
 * The wait tests start game threads through askUiThread and pump the main looper with
 * NativeSide.idle until their futures finish.
 */
package org.ralnevo.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.ga.ralnevo_GoogleAnalytics;
import org.ralnevo.test.NativeSide;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.ralnevo.lib", shadows = NativeSide.class)
public class RalnevoTest {
    private Activity activity;
    /**
     * Hook calls that reach the recorder plugin, in arrival order; a command is stored as its name
     * followed by the params JSON text.
     */
    private final List<String> calls = new ArrayList<>();
    /** The game threads that askUiThread started, in order. */
    private final List<Thread> askers = new ArrayList<>();

    /** A plugin that records what reaches it. */
    private final ralnevo_plugin recorder = new ralnevo_plugin() {
        public String getName() { return "recorder"; }
        public void init(Activity a) { calls.add("init"); }
        // c + p uses JSONObject.toString, so command ping with {"a":1} is stored as ping{"a":1}; r
        // is left empty, which is why routesCommandsByPluginName expects {} back.
        public boolean callCommand(String c, JSONObject p, JSONObject r) { calls.add(c + p); return true; }
        public void onStart() { calls.add("start"); }
        public void onStop() { calls.add("stop"); }
        public void onPause() { calls.add("pause"); }
        public void onResume() { calls.add("resume"); }
        public void onDestroy() { calls.add("destroy"); }
        public boolean onBackPressed() { calls.add("back"); return true; }
        public boolean onActivityResult(int q, int r, Intent d) { calls.add("result" + q); return true; }
    };

    @Before
    public void setUp() {
        // The plugin list, the bound views and NativeSide.events are all static and outlive a
        // test, so each is emptied first.
        ralnevo.plugins.clear();
        ralnevo.nativeViewMap.clear();
        NativeSide.events.clear();
        // Runs while the plugin list is empty, so no plugin sees it, and calls begins with the
        // init that ralnevo.init sends below.
        ralnevo.onResume();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugins are found by the names their getName returns: google_analytics for this one
        // and recorder for the next.
        ralnevo.addInvokation(new ralnevo_GoogleAnalytics());
        ralnevo.addInvokation(recorder);
        ralnevo.init(activity);
    }

    @Test
    public void routesCommandsByPluginName() throws Exception {
        assertEquals("{\"version\":\"15.0.0\"}", ralnevo.callCommand("google_analytics", "getVersion", "{}"));
        assertEquals("{}", ralnevo.callCommand("recorder", "ping", "{\"a\":1}"));
        assertTrue(calls.contains("ping{\"a\":1}"));
        // An unregistered plugin name and params that don't parse as JSON each come back as an
        // error object rather than an exception.
        assertEquals("{\"error\":\"SDK not found\"}", ralnevo.callCommand("missing", "ping", "{}"));
        assertEquals("{\"error\":\"Parsing Error\"}", ralnevo.callCommand("recorder", "ping", "not json"));
    }

    @Test
    public void forwardsLifecycleToEveryPlugin() {
        ralnevo.onStart();
        ralnevo.onResume();
        ralnevo.onPause();
        ralnevo.onStop();
        assertFalse(ralnevo.onBackPressed());
        // Both return false here although the recorder answers true; the expected list still shows
        // that each call reached the plugin, with request code 7 recorded as result7.
        assertFalse(ralnevo.onActivityResult(7, Activity.RESULT_OK, null));
        ralnevo.onDestroy();
        assertEquals(List.of("init", "start", "resume", "pause", "stop", "back", "result7", "destroy"), calls);
    }

    @Test
    public void raisesEventsToTheNativeSide() throws Exception {
        assertTrue(ralnevo.raiseRalneVoEvent("admob", "loaded", new JSONObject("{\"ad\":\"b\"}")));
        // A null event name is refused with false and nothing reaches NativeSide, so events holds
        // only the admob entry: category, name and data JSON joined by spaces.
        assertFalse(ralnevo.raiseRalneVoEvent("admob", null, new JSONObject()));
        assertEquals(List.of("admob loaded {\"ad\":\"b\"}"), NativeSide.events);
    }

    @Test
    public void bindsOneIdPerPlacementAndReleaseHides() {
        final List<Boolean> visible = new ArrayList<>();
        IRalnevoNativeViewListener listener = new IRalnevoNativeViewListener() {
            public void setBounds(float l, float t, float w, float h) { }
            public void detachView() { }
            public void setVisible(boolean v) { visible.add(v); }
            public void setAlpha(float a) { }
            public float getWidth() { return 0; }
            public float getHeight() { return 0; }
        };
        // Binding the same placement again returns its existing id, even with another view and a
        // null listener; a new placement gets a different id.
        int top = ralnevo.bindNativeView(new View(activity), "top", listener);
        assertEquals(top, ralnevo.bindNativeView(new View(activity), "top", null));
        int bottom = ralnevo.bindNativeView(new View(activity), "bottom", listener);
        assertTrue(bottom != top);
        // Releasing top calls its listener's setVisible(false) once, the only visibility change
        // recorded; an id never handed out, such as bottom + 100, is refused with false.
        assertTrue(ralnevo.releaseNativeView(top));
        assertEquals(List.of(false), visible);
        assertFalse(ralnevo.releaseNativeView(bottom + 100));
    }

    @Test
    public void readsStoreMetadata() {
        // With no store key in the application meta-data the result is the empty string; the
        // bundle is set after init, so getting google shows the metadata is read on each call.
        assertEquals("", ralnevo.getStoreMetadata());
        Bundle meta = new Bundle();
        meta.putString("store", "google");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("google", ralnevo.getStoreMetadata());
    }

    @Test
    public void gameThreadWaitsForTheUiThread() throws Exception {
        // The main looper runs posted work only when NativeSide.idle drives it, so the loop idles
        // until the game thread's wait ends; TRUE shows compute ran on the main looper thread.
        Future<Boolean> onUiThread = askUiThread();
        while (!onUiThread.isDone()) NativeSide.idle();
        assertEquals(Boolean.TRUE, onUiThread.get());
    }

    @Test
    public void beforeOnPauseReleasesAWaitUntilResume() throws Exception {
        Future<Boolean> pending = askUiThread();
        while (pendingLatch() == null) Thread.sleep(2);
        // Called only once the asker has stored its latch, so there is a pending wait to release.
        // That wait yields null, and a new one also yields null without any looper idling, until
        // onResume lets waits run on the UI thread again.
        ralnevo.beforeOnPause();
        assertNull(pending.get(5, TimeUnit.SECONDS));
        assertNull(askUiThread().get(5, TimeUnit.SECONDS));
        ralnevo.onResume();
        Future<Boolean> resumed = askUiThread();
        while (!resumed.isDone()) NativeSide.idle();
        assertEquals(Boolean.TRUE, resumed.get());
    }

    @Test
    public void overlappingWaitsEachGetTheirOwnResult() throws Exception {
        Future<Boolean> first = askUiThread();
        while (askers.get(0).getState() != Thread.State.WAITING) Thread.sleep(2);
        // The first asker is parked in WAITING before the second starts, and the loop below waits
        // until the second has replaced the latch in slot 0, so both waits are pending together.
        Object firstLatch = pendingLatch();
        Future<Boolean> second = askUiThread();
        while (pendingLatch() == firstLatch) Thread.sleep(2);
        // Pumping stops after five seconds; the timed gets then fail instead of hanging, and each
        // must still be TRUE even though the first latch is no longer in slot 0.
        long deadline = System.currentTimeMillis() + 5000;
        while (!(first.isDone() && second.isDone()) && System.currentTimeMillis() < deadline) NativeSide.idle();
        assertEquals(Boolean.TRUE, first.get(1, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, second.get(1, TimeUnit.SECONDS));
    }

    /**
     * Reads slot 0 of the private static latches array by reflection. The tests treat it as the
     * current wait's latch: null before one is stored, and replaced when a newer wait starts.
     */
    private static Object pendingLatch() throws Exception {
        java.lang.reflect.Field f = UIWithResultDeadlock.class.getDeclaredField("latches");
        f.setAccessible(true);
        return ((Object[]) f.get(null))[0];
    }

    /** A game-thread call that asks the UI thread whether it runs on the main looper. */
    private Future<Boolean> askUiThread() {
        // Each call makes a new single-thread executor whose thread factory records its thread in
        // askers, so askers.get(0) is the thread of the test's first call.
        return Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            askers.add(t);
            return t;
        }).submit(() -> new UIWithResultDeadlock<>(new CallWithResult<Boolean>() {
            @Override
            public Boolean compute() {
                return Looper.getMainLooper().isCurrentThread();
            }
        }).runOnUiThreadAndWait());
    }
}
