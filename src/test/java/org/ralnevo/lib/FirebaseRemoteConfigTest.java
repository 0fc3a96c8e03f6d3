/*
 * Tests the firebase_remote_config plugin, with the server's values taken from a JSON file named
 * by the "remoteconfig.file" system property. server() writes that file into a temporary folder.
 * fetch reports its outcome as onSuccess or onFailed events, which are collected in
 * NativeSide.events. activateFetched returns whether it applied newly fetched values, and the
 * getters read the active values, falling back to the defaults.
 */
package org.ralnevo.lib;

import static org.junit.Assert.*;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.test.NativeSide;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.ralnevo.lib", shadows = NativeSide.class)
public class FirebaseRemoteConfigTest {
    /**
     * The folder and the files written to it are deleted after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final ralnevo_FirebaseRemoteConfig plugin = new ralnevo_FirebaseRemoteConfig();

    @Before
    public void setUp() {
        // Cleared so the event counts cover only this test.
        NativeSide.events.clear();
        ralnevo.addInvokation(plugin);
        ralnevo.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // Leaves the property unset for the next test; fetchFailsWithoutReadableFile expects an
        // unset property at first.
        System.clearProperty("remoteconfig.file");
    }

    private static JSONObject call(String command, String params) throws Exception {
        return NativeSide.call("firebase_remote_config", command, params);
    }

    private static String get(String type, String key) throws Exception {
        // get("Long", "d_l") sends getLong with {"key":"d_l"} and reads the "value" field as text.
        return call("get" + type, "{\"key\":\"" + key + "\"}").getString("value");
    }

    private void server(String json) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), json.getBytes());
        System.setProperty("remoteconfig.file", f.getPath());
    }

    private boolean activate() {
        return plugin.callCommand("activateFetched", new JSONObject(), new JSONObject());
    }

    @Test
    public void gettersGiveDefaultsElseFalseOrZero() throws Exception {
        call("setDefaults", "{\"params\":{\"d_b\":true,\"d_d\":0.5,\"d_l\":100,\"d_s\":\"hi\"}}");
        // Each default comes back as set: true, 0.5, 100 and "hi".
        assertEquals("true 0.5 100 hi", get("Boolean", "d_b") + " " + get("Double", "d_d") + " "
                + get("Long", "d_l") + " " + get("String", "d_s"));
        // An unknown key gives false, 0, 0 and an empty string, which is why the expected text
        // ends in a space.
        assertEquals("false 0 0 ", get("Boolean", "d_x") + " " + get("Double", "d_x") + " "
                + get("Long", "d_x") + " " + get("String", "d_x"));
    }

    @Test
    public void fetchedValuesWinOnceActivated() throws Exception {
        call("setDefaults", "{\"params\":{\"fa_s\":\"default\"}}");
        server("{\"fa_s\":\"server\"}");
        call("fetch", "{\"expiration_duration\":0}");
        // A fetch reports one onSuccess event with empty data.
        assertEquals(1, NativeSide.eventsWith("firebase_remote_config onSuccess {}").size());
        // Fetched values stay hidden until activateFetched.
        assertEquals("default", get("String", "fa_s"));
        assertTrue(activate());
        // A second activate returns false because nothing new has been fetched since.
        assertFalse(activate());
        assertEquals("server", get("String", "fa_s"));
    }

    @Test
    public void fetchFailsWithoutReadableFile() throws Exception {
        // The first fetch fails because the property is unset; the second fails because the named
        // file doesn't exist. Each reason appears in an onFailed error.
        call("fetch", "{\"expiration_duration\":0}");
        System.setProperty("remoteconfig.file", tmp.getRoot() + "/missing.json");
        call("fetch", "{\"expiration_duration\":0}");
        String failed = NativeSide.eventsWith("firebase_remote_config onFailed {\"error\":").toString();
        assertTrue(failed, failed.contains("is not set") && failed.contains("Cannot read"));
    }

    @Test
    public void fetchWithinExpirationIsCachedUnlessDeveloperMode() throws Exception {
        call("setDeveloperMode", "{\"flag\":false}");
        server("{\"c_v\":\"one\"}");
        call("fetch", "{\"expiration_duration\":0}");
        activate();
        server("{\"c_v\":\"two\"}");
        // The first fetch's values are less than 3600 s old, so this fetch uses the cache and
        // activate has nothing new. Developer mode then forces a real fetch. All three fetches
        // report onSuccess.
        call("fetch", "{\"expiration_duration\":3600}");
        assertFalse(activate());
        call("setDeveloperMode", "{\"flag\":true}");
        call("fetch", "{\"expiration_duration\":3600}");
        assertTrue(activate());
        assertEquals("two", get("String", "c_v"));
        assertEquals(3, NativeSide.eventsWith("onSuccess").size());
    }

    @Test
    public void getKeysByPrefixListsActiveAndDefaultKeys() throws Exception {
        call("setDefaults", "{\"params\":{\"kp_a\":1,\"other\":2}}");
        server("{\"kp_b\":\"x\"}");
        call("fetch", "{\"expiration_duration\":0}");
        activate();
        // The listing joins default keys (kp_a) and active fetched keys (kp_b) under the prefix
        // and leaves out "other".
        assertEquals("[\"kp_a\",\"kp_b\"]", call("getKeysByPrefix", "{\"prefix\":\"kp_\"}").getJSONArray("keys").toString());
    }

    @Test
    public void missingParameterReturnsFalse() {
        // fetch without expiration_duration and getString without key both return false.
        assertFalse(plugin.callCommand("fetch", new JSONObject(), new JSONObject()));
        assertFalse(plugin.callCommand("getString", new JSONObject(), new JSONObject()));
    }
}
