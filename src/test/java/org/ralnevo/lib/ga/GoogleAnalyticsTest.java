/*
 * Tests the Google Analytics plugin in GA's dry-run mode, where hits are only logged under the tag
 * GAv4 and the test matches their fields through ShadowLog. run calls the plugin's callCommand
 * directly to read its boolean result. NativeSide.call instead goes through ralnevo.callCommand on
 * a game thread, as the game does, and idles the main looper so posted hits get logged. setUp
 * registers the plugin, inits ralnevo with a new activity, clears the static tracker and turns dry
 * run on, so each test starts uninitialised.
 */
package org.ralnevo.lib.ga;

import static org.junit.Assert.*;

import android.app.Activity;
import java.lang.reflect.Field;
import java.util.Arrays;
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
public class GoogleAnalyticsTest {
    /**
     * Single-quoted JSON, which org.json's parser accepts; each value is checked below as a hit
     * parameter, e.g. eventCategory game as ec=game and timingInterval 1200 as utt=1200.
     */
    static final String GA = "google_analytics", INIT = "{'config':{'id':'UA-7'}}",
            USER = "{'userID':'player-42'}", SCREEN = "{'title':'menu'}",
            EVENT = "{'eventCategory':'game','eventAction':'start','eventLabel':'level1','value':1}",
            EXCEPTION = "{'exceptionDescription':'out of lives','isFatal':true}",
            TIMING = "{'timingCategory':'load','timingInterval':1200,'timingName':'level','timingLabel':'level1'}",
            SOCIAL = "{'socialNetwork':'twitter','socialAction':'share','socialTarget':'score'}",
            TRANSACTION = "{'identifier':'T1','affiliation':'store','revenue':0.99,'tax':0.1,'shipping':0.5,'currencyCode':'USD'}",
            ITEM = "{'identifier':'T1','name':'coins','sku':'c100','category':'currency','price':0.99,'quantity':3,'currencyCode':'USD'}";
    /**
     * A new instance per test, but tracker is static and is reset in setUp through the class, not
     * this instance.
     */
    final ralnevo_GoogleAnalytics ga = new ralnevo_GoogleAnalytics();

    @Before
    public void setUp() throws Exception {
        ralnevo.addInvokation(ga);
        ralnevo.init(Robolectric.buildActivity(Activity.class).setup().get());
        Field tracker = ralnevo_GoogleAnalytics.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        // Field.set with a null target works only on a static field; clearing it leaves the plugin
        // as if init never ran, so hits fail until a test inits.
        tracker.set(null, null);
        // Dry run is set before any init, so every hit in these tests is logged rather than sent.
        assertTrue(run("setDryRun", "{'enable':true}"));
    }

    /** The plugin's own result, which ralnevo.callCommand drops. */
    boolean run(String command, String params) throws Exception {
        return ga.callCommand(command, new JSONObject(params), new JSONObject());
    }

    /** Inits, sends the command as the game does, and waits for GA's dry-run hit with all fields. */
    void hit(String command, String params, String... fields) throws Exception {
        assertTrue(run("init", INIT));
        // Sent through ralnevo.callCommand on NativeSide's game thread; the looper is idled so the
        // hit is logged before sent polls.
        NativeSide.call(GA, command, params);
        sent(fields);
    }

    static void sent(String... fields) throws Exception {
        // Up to 3000 passes, each followed by NativeSide.idle, which idles the looper and sleeps 2
        // ms, so a missing hit fails after six seconds or more. Each field must sit between a
        // space and a comma; the comma appended to the message lets the last field match too.
        for (int i = 0; i < 3000; i++, NativeSide.idle())
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("GAv4"))
                if (l.msg.startsWith("Dry run enabled. Would have sent hit:")
                        && Arrays.stream(fields).allMatch(f -> (l.msg + ",").contains(" " + f + ",")))
                    return;
        fail("no hit with " + Arrays.toString(fields));
    }

    @Test
    public void hitsFailBeforeInit() throws Exception {
        String[] hits = {"setUser", USER, "logScreen", SCREEN, "logEvent", EVENT, "logException", EXCEPTION,
                "logTiming", TIMING, "logSocial", SOCIAL, "logTransaction", TRANSACTION, "logTransactionItem", ITEM};
        // hits holds command and params pairs, so i steps by two; each is refused because setUp
        // cleared the tracker.
        for (int i = 0; i < hits.length; i += 2) assertFalse(hits[i], run(hits[i], hits[i + 1]));
    }

    @Test
    public void initNeedsConfigId() throws Exception {
        assertFalse(run("init", "{'config':{}}"));
        // A missing id and a JSON null id both fail, and a failed init leaves hits refused until
        // an init with an id succeeds.
        assertFalse(run("init", "{'config':{'id':null}}"));
        assertFalse(run("logScreen", SCREEN));
        assertTrue(run("init", INIT));
        assertTrue(run("logScreen", SCREEN));
    }

    @Test
    public void setUser() throws Exception {
        assertTrue(run("init", INIT));
        NativeSide.call(GA, "setUser", USER);
        NativeSide.call(GA, "logScreen", "{'title':'profile'}");
        // The later profile screen hit carries cid=player-42, showing the user id is applied to
        // hits sent after setUser.
        sent("cd=profile", "cid=player-42");
    }

    @Test
    public void logScreen() throws Exception {
        hit("logScreen", SCREEN, "t=screenview", "cd=menu", "tid=UA-7");
    }

    @Test
    public void logEvent() throws Exception {
        hit("logEvent", EVENT, "t=event", "ec=game", "ea=start", "el=level1", "ev=1");
    }

    @Test
    public void logException() throws Exception {
        // isFatal true goes out as exf=1.
        hit("logException", EXCEPTION, "t=exception", "exd=out of lives", "exf=1");
    }

    @Test
    public void logTiming() throws Exception {
        hit("logTiming", TIMING, "t=timing", "utc=load", "utt=1200", "utv=level", "utl=level1");
    }

    @Test
    public void logSocial() throws Exception {
        hit("logSocial", SOCIAL, "t=social", "sn=twitter", "sa=share", "st=score");
    }

    @Test
    public void logTransaction() throws Exception {
        hit("logTransaction", TRANSACTION, "t=transaction", "ti=T1", "ta=store", "tr=0.99", "tt=0.1", "ts=0.5", "cu=USD");
    }

    @Test
    public void logTransactionItem() throws Exception {
        hit("logTransactionItem", ITEM, "t=item", "ti=T1", "in=coins", "ic=c100", "iv=currency", "ip=0.99", "iq=3", "cu=USD");
    }

    @Test
    public void hitMissingParamFailsAndSendsNothing() throws Exception {
        assertTrue(run("init", INIT));
        // Without eventLabel and value the event is refused with false.
        assertFalse(run("logEvent", "{'eventCategory':'missing','eventAction':'start'}"));
        NativeSide.call(GA, "logScreen", "{'title':'after'}"); // hits go out in order
        // Once this later hit is logged, the refused event would already be in the log had it been
        // sent, so its absence can be checked.
        sent("cd=after");
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().noneMatch(l -> l.msg.contains("ec=missing")));
    }

    @Test
    public void setDebugIsAccepted() throws Exception {
        assertTrue(run("setDebug", "{'enable':true}"));
    }

    @Test
    public void dispatchIsNotSupported() throws Exception {
        assertFalse(run("dispatchHits", "{}"));
        assertFalse(run("dispatchPeriodically", "{'seconds':30}"));
    }

    @Test
    public void enableAdvertisingTrackingIsNotImplemented() throws Exception {
        assertFalse(run("enableAdvertisingTracking", "{'enable':true}"));
        // The plugin answers false, and a caller going through ralnevo.callCommand gets an error
        // object reading Not implemented.
        assertEquals("Not implemented", NativeSide.call(GA, "enableAdvertisingTracking", "{'enable':true}").get("error"));
    }

    @Test
    public void getVersion() throws Exception {
        assertEquals("15.0.0", NativeSide.call(GA, "getVersion", "{}").get("version"));
    }
}
