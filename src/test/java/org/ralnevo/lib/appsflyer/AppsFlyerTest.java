/*
 * Tests the appsflyer plugin against the AppsFlyer SDK itself under Robolectric. Its host name is
 * "invalid", so every server call fails locally. With debug logging on, the SDK logs what it sends
 * under the "AppsFlyer_4.8.13" tag, and sent() parses that JSON. Settings are read back from
 * AppsFlyerProperties. setUp re-registers the plugin and inits it with key dev-a before each test.
 */
package org.ralnevo.lib.appsflyer;

import static org.junit.Assert.*;

import android.app.Activity;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.test.NativeSide;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.ralnevo.lib", shadows = NativeSide.class)
public class AppsFlyerTest {
    static final String AF = "appsflyer";
    final AppsFlyerLib sdk = AppsFlyerLib.getInstance();

    @Before
    public void setUp() throws Exception {
        ralnevo.addInvokation(new ralnevo_AppsFlyer());
        ralnevo.init(Robolectric.buildActivity(Activity.class).setup().get());
        sdk.setDebugLog(true); // the SDK then logs what it sends
        sdk.setHostName("invalid"); // so nothing leaves the machine and server calls fail
        NativeSide.call(AF, "init", "{'config':{'apikey':'dev-a'}}");
    }

    /** Waits for the SDK's log line holding all parts and returns the JSON it carries. */
    static JSONObject sent(String... parts) throws Exception {
        // Checks every log line under the tag in each of up to 5000 rounds, idling the looper
        // between rounds. It parses from the first '{' of the first line holding all the parts.
        for (int i = 0; i < 5000; i++, NativeSide.idle())
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("AppsFlyer_4.8.13"))
                if (Arrays.stream(parts).allMatch(l.msg::contains))
                    return new JSONObject(l.msg.substring(l.msg.indexOf('{')));
        // Nothing matched after every round.
        throw new AssertionError("not sent: " + Arrays.toString(parts));
    }

    static String prop(String key) {
        return AppsFlyerProperties.getInstance().getString(key);
    }

    @Test
    public void initRegistersListenerAndStartsTrackingOnUiThread() throws Exception {
        // Puts an empty validator listener in place of the plugin's, so the last check only passes
        // if init registers the plugin's listener again.
        sdk.registerValidatorListener(RuntimeEnvironment.getApplication(), new AppsFlyerInAppPurchaseValidatorListener() {
            public void onValidateInApp() {}
            public void onValidateInAppFailure(String error) {}
        });
        // init is called from a thread other than the main one and posts its work to the UI
        // thread. So after join the key is still dev-a, and it changes to dev-b only once the
        // looper idles.
        Thread game = new Thread(() -> ralnevo.callCommand(AF, "init", "{'config':{'apikey':'dev-b'}}"));
        game.start();
        game.join();
        assertEquals("dev-a", prop(AppsFlyerProperties.AF_KEY)); // posted, not run yet
        NativeSide.idle();
        assertEquals("dev-b", prop(AppsFlyerProperties.AF_KEY));
        missingPurchaseFieldsReachTheListenerAsFailure(); // the plugin's listener is back
    }

    @Test
    public void trackEventPassesValuesOneToOne() throws Exception {
        NativeSide.call(AF, "trackEvent", "{'event_name':'lvl_t','event_values':{'level':2,'score':'1200'}}");
        JSONObject values = new JSONObject(sent("\"eventName\":\"lvl_t\"").getString("eventValue"));
        // The values pass through unchanged: level stays the integer 2, score stays the string
        // "1200", and no other keys are added.
        assertEquals(2, values.get("level"));
        assertEquals("1200", values.get("score"));
        assertEquals(2, values.length());
    }

    @Test
    public void enableTrackingInvertsTheStopFlag() throws Exception {
        NativeSide.call(AF, "enableTracking", "{'enable':false}");
        // enable false stops tracking, and enable true starts it again.
        assertTrue(sdk.isTrackingStopped());
        NativeSide.call(AF, "enableTracking", "{'enable':true}");
        assertFalse(sdk.isTrackingStopped());
    }

    @Test
    public void setCustomerUserId() throws Exception {
        NativeSide.call(AF, "setCustomerUserId", "{'id':'cuid-7'}");
        assertEquals("cuid-7", prop(AppsFlyerProperties.APP_USER_ID));
    }

    @Test
    public void validatePassesPurchaseWithAndWithoutAdditionalParameters() throws Exception {
        String p = "{'public_key':'pk','signature':'sig','price':'0.99','currency':'USD','purchase_data':";
        NativeSide.call(AF, "validateAndTrackInAppPurchase", p + "'pd-a','additional_parameters':{'k':'v'}}");
        NativeSide.call(AF, "validateAndTrackInAppPurchase", p + "'pd-b'}");
        // The validation server can't be reached, so the SDK tracks the purchase as an event.
        JSONObject a = sent("af_purchase", "pd-a"), receipt = a.getJSONObject("receipt_data");
        // The key and signature go into receipt_data as "public-key" and "signature", and price
        // and currency go to the top level. additional_parameters becomes extra_prms, which is
        // absent when none are given.
        assertEquals("pk", receipt.get("public-key"));
        assertEquals("sig", receipt.get("signature"));
        assertEquals("0.99", a.get("price"));
        assertEquals("USD", a.get("currency"));
        assertEquals("v", a.getJSONObject("extra_prms").get("k"));
        assertFalse(sent("af_purchase", "pd-b").has("extra_prms"));
    }

    @Test
    public void missingPurchaseFieldsReachTheListenerAsFailure() throws Exception {
        // A request with only public_key is reported through the plugin's listener as a failure,
        // logged under the "cocos2d-x" tag.
        NativeSide.call(AF, "validateAndTrackInAppPurchase", "{'public_key':'pk'}");
        assertTrue(ShadowLog.getLogsForTag("cocos2d-x").stream()
                .anyMatch(l -> l.msg.equals("[AppsFlyer] IAP validation failed")));
    }

    @Test
    public void getAppsFlyerUIDRepliesTheSdkId() throws Exception {
        String uid = NativeSide.call(AF, "getAppsFlyerUID", "{}").getString("appsflyer_uid");
        // The reply matches the SDK's own UID and stays the same on a second call.
        assertEquals(sdk.getAppsFlyerUID(RuntimeEnvironment.getApplication()), uid);
        assertEquals(uid, NativeSide.call(AF, "getAppsFlyerUID", "{}").getString("appsflyer_uid"));
    }
}
