/*
 * Tests the admob plugin through the commands the native side sends. init passes a config naming
 * placements of type banner, interstitial or native, each with an ad unit id. cacheAd loads a
 * placement, and an empty id fails with error 1. Callbacks arrive as events, which events() reads
 * and clears, and SDK calls are checked through their log lines. Native placements become views in
 * the activity's content once their listener gets bounds. ralnevo_Admob.testSuite and
 * expirationStarted are static, so tests reset them.
 */
package org.ralnevo.lib.admob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

// Placement names differ between tests: ralnevo.nativeViewMap keeps one id per name.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.ralnevo.lib", shadows = NativeSide.class)
public class AdmobTest {
    Activity activity;
    ralnevo_Admob admob;

    @Before
    public void setUp() {
        NativeSide.events.clear();
        // testSuite is static, so a suite set by an earlier test would still be there.
        ralnevo_Admob.testSuite = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        admob = new ralnevo_Admob();
        ralnevo.addInvokation(admob);
        ralnevo.init(activity);
    }

    JSONObject call(String command, String params) throws Exception {
        return NativeSide.call("admob", command, params);
    }

    void init(String placements) throws Exception {
        // org.json accepts unquoted keys and single quotes, so init("b1:{type:banner,id:u1}")
        // sends {config:{appid:'app~1',placements:{b1:{type:banner,id:u1}}}}.
        call("init", "{config:{appid:'app~1',placements:{" + placements + "}}}");
    }

    /** The events sent so far, without quotes or the category, then forgets them. */
    String events() {
        // An event stored as admob adViewDidReceiveAd {"ad":"b1"} reads as adViewDidReceiveAd
        // {ad:b1}, joined to the others by commas.
        String s = String.join(",", NativeSide.events).replace("\"", "").replace("admob ", "");
        NativeSide.events.clear();
        return s;
    }

    String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns the newest message under the tag; the tag must have at least one log line.
        return logs.get(logs.size() - 1).msg;
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    int color(View v, int id) {
        // Reads the colour of the ColorDrawable the ad set on that ImageView.
        return ((ColorDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getColor();
    }

    /** Binds the native placement and gives it bounds as the native side does; returns the view added to the content. */
    View place(String name, int width, int height) throws Exception {
        // Asking for the placement again returns its existing id. The newest child of content is
        // taken as the view that setBounds(5, 10, width, height) placed.
        int id = call("createNativeAd", "{placement_id:" + name + "}").getInt("id");
        ralnevo.nativeViewMap.get(id).listener.setBounds(5, 10, width, height);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerFlowSendsEventsAndDestroyStopsThem() throws Exception {
        // b2 has an empty unit id, so loading it fails with error 1.
        init("b1:{type:banner,id:u1},b2:{type:banner,id:''}");
        call("cacheAd", "{name:b1}");
        call("cacheAd", "{name:b2}");
        assertEquals("adViewDidReceiveAd {ad:b1},adViewDidFailToReceiveAdWithError {ad:b2,error:1}", events());
        // This hideAd comes before getBannerAd, and the banner is still visible afterwards.
        call("hideAd", "{name:b1}");
        int id = call("getBannerAd", "{name:b1}").getInt("id");
        View banner = ralnevo.nativeViewMap.get(id).view;
        assertEquals(View.VISIBLE, banner.getVisibility());
        call("hideAd", "{name:b1}");
        assertEquals(View.GONE, banner.getVisibility());
        call("showAd", "{name:b1}");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner sits in a wrapper whose parent is the activity's content view.
        assertSame(activity.findViewById(android.R.id.content), banner.getParent().getParent());
        // mdpi 320x470 dp screen: full width, 50 dp high.
        assertEquals("{\"width\":320,\"height\":50}", call("bannerSize", "{name:b1}").toString());

        // A click sends WillPresentScreen and WillLeaveApplication. A new listener built only from
        // the name "b1" sends DidDismissScreen for that placement.
        banner.performClick();
        new ralnevo_Admob_Banner_AdListener("b1").onAdClosed();
        assertEquals("adViewWillPresentScreen {ad:b1},adViewWillLeaveApplication {ad:b1},adViewDidDismissScreen {ad:b1}", events());
        // After onDestroy, clicks on the banner send no more events.
        ralnevo.onDestroy();
        banner.performClick();
        assertEquals("", events());
    }

    @Test
    public void interstitialShowsOnceLoaded() throws Exception {
        init("i1:{type:interstitial,id:u2},i2:{type:interstitial,id:''}");
        // Before cacheAd the interstitial isn't ready, and showAd sends nothing, as the event list
        // shows.
        assertFalse(call("isReady", "{name:i1}").getBoolean("is_ready"));
        call("showAd", "{name:i1}");
        call("cacheAd", "{name:i1}");
        call("cacheAd", "{name:i2}");
        assertTrue(call("isReady", "{name:i1}").getBoolean("is_ready"));
        // Showing a loaded interstitial sends WillPresentScreen and then DidDismissScreen.
        call("showAd", "{name:i1}");
        new ralnevo_Admob_Interstitial_AdListener("i1").onAdLeftApplication();
        assertEquals("interstitialDidReceiveAd {ad:i1},interstitialDidFailToReceiveAdWithError {ad:i2,error:1},"
                + "interstitialWillPresentScreen {ad:i1},interstitialDidDismissScreen {ad:i1},interstitialWillLeaveApplication {ad:i1}", events());
    }

    @Test
    public void nativeBoundsPickLayout() throws Exception {
        // At 160 dpi one pixel is one dp, so the bounds below read as dp sizes.
        assertEquals(160, activity.getResources().getDisplayMetrics().densityDpi); // so pixels are dp
        init("n1:{type:native,id:u3},n2:{type:native,id:u4},n3:{type:native,id:u5},n4:{type:native,id:''},n5:{type:native,id:u11}");
        // A native placement has no view to bind before it is loaded, so the id is -1.
        assertEquals(-1, call("createNativeAd", "{placement_id:n1}").getInt("id"));
        assertFalse(call("isReady", "{name:n1}").getBoolean("is_ready"));
        for (String name : new String[] {"n1", "n2", "n3", "n4", "n5"}) call("cacheAd", "{name:" + name + "}");
        assertTrue(call("isReady", "{name:n1}").getBoolean("is_ready"));
        assertEquals("nativeDidReceiveAd {ad:n1},nativeDidReceiveAd {ad:n2},nativeDidReceiveAd {ad:n3},"
                + "nativeDidFailToReceiveAdWithError {ad:n4,error:1},nativeDidReceiveAd {ad:n5}", events());

        // 320 by 50 picks the banner-shaped layout, with an icon, a title and a message, at the
        // given margins and size.
        View banner = place("n1", 320, 50);
        assertTrue(banner instanceof NativeAppInstallAdView);
        assertEquals("App install ad u3", text(banner, R.id.title));
        assertEquals("A stand-in app to install.", text(banner, R.id.msg));
        assertEquals(0xFF34A853, color(banner, R.id.icon));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
        assertEquals(Arrays.asList(5, 10, 320, 50), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));

        // 300 by 250 picks the rectangle layout: a background image in place of the icon, and the
        // media view hidden.
        View rect = place("n2", 300, 250);
        assertEquals("App install ad u4", text(rect, R.id.title));
        assertEquals(View.GONE, rect.findViewById(R.id.mediaView).getVisibility());
        assertEquals(0xFF34A853, color(rect, R.id.backgroundImage));
        assertNull(rect.findViewById(R.id.icon));

        // 120 by 120 picks the small layout, with only an icon and a title.
        View small = place("n3", 120, 120);
        assertEquals("App install ad u5", text(small, R.id.title));
        assertEquals(0xFF34A853, color(small, R.id.icon));
        assertNull(small.findViewById(R.id.msg));
        assertNull(small.findViewById(R.id.mediaView));

        // A narrow 40 by 400 slot also gets a layout without a message.
        View tall = place("n5", 40, 400);
        assertEquals("App install ad u11", text(tall, R.id.title));
        assertNull(tall.findViewById(R.id.msg));

        // createNativeAd on n3 again returns its existing id, and releasing that id hides the
        // view.
        assertTrue(ralnevo.releaseNativeView(call("createNativeAd", "{placement_id:n3}").getInt("id")));
        assertEquals(View.GONE, small.getVisibility());
    }

    @Test
    public void nativeReloadsAfterClickAndHourSwappingViews() throws Exception {
        // Resets the static flag so this test's init starts the expiration schedule itself,
        // whatever earlier tests did.
        Field started = ralnevo_Admob.class.getDeclaredField("expirationStarted");
        started.setAccessible(true);
        started.set(null, false);
        init("r1:{type:native,id:u6}");
        call("cacheAd", "{name:r1}");
        View install = place("r1", 320, 50);
        // Drops the load events so the next check starts empty.
        events();

        install.performClick();
        // Runs the reload that the click posted.
        NativeSide.idle();
        assertEquals("nativeWillPresentScreen {ad:r1},nativeWillLeaveApplication {ad:r1},nativeDidReceiveAd {ad:r1}", events());
        ViewGroup content = activity.findViewById(android.R.id.content);
        View contentAd = content.getChildAt(content.getChildCount() - 1);
        assertTrue(contentAd instanceof NativeContentAdView);
        assertEquals("Content ad u6", text(contentAd, R.id.title));
        assertEquals(View.VISIBLE, contentAd.getVisibility());
        // The reloaded content ad becomes visible in a new view, and the install view is hidden.
        assertEquals(View.GONE, install.getVisibility());

        call("enableTracking", "{enable:false}");
        // 3,610,000 ms is one hour and ten seconds. The reload that falls due carries npa=1,
        // because tracking was switched off just before, and swaps the views back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_610_000));
        assertEquals("nativeDidReceiveAd {ad:r1}", events());
        assertTrue(lastLog("Ads").contains("npa=1"));
        assertEquals(View.VISIBLE, install.getVisibility());
        assertEquals(View.GONE, contentAd.getVisibility());
        new ralnevo_Admob_Native_AdListener("r1", null).onAdClosed();
        assertEquals("nativDidDismissScreen {ad:r1}", events());
    }

    @Test
    public void trackingAndTestDevicesReachRequestsAndAdapters() throws Exception {
        List<String> calls = new ArrayList<>();
        // The proxy records each adapter call with its arguments and returns false for boolean
        // methods, so onBackPressed isn't consumed.
        admob.addAdapter((IAdmobAdapter) Proxy.newProxyInstance(IAdmobAdapter.class.getClassLoader(),
                new Class<?>[] {IAdmobAdapter.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        init("b3:{type:banner,id:u7},i3:{type:interstitial,id:u8}");
        call("cacheAd", "{name:b3}");
        // With no test devices set and tracking on, the request has no extras.
        assertEquals("load ad unit u7 with AdRequest{extras=none, testDevices=[]}", lastLog("Ads"));
        call("setTestDevices", "{devices:[d1]}");
        call("enableTracking", "{enable:false}");
        call("cacheAd", "{name:i3}");
        // Both settings reach the next request: npa=1 as an AdMobAdapter extra and d1 as a test
        // device.
        assertEquals("load ad unit u8 with AdRequest{extras=AdMobAdapter{npa=1}, testDevices=[d1]}", lastLog("Ads"));

        ralnevo.onStart();
        ralnevo.onStop();
        ralnevo.onPause();
        ralnevo.onResume();
        ralnevo.onBackPressed();
        ralnevo.onDestroy();
        // The adapter received setTrackingEnabled(false) from enableTracking, then each lifecycle
        // call once, in order.
        assertEquals("[setTrackingEnabled[false], onStart, onStop, onPause, onResume, onBackPressed, onDestroy]", calls.toString());
    }

    @Test
    public void unknownBannerIsReportedAndCommandsReachSdk() throws Exception {
        init("b4:{type:banner,id:u9},i4:{type:interstitial,id:u10}");
        assertEquals("initialize appId=app~1", lastLog("MobileAds"));
        assertEquals(-1, call("getBannerAd", "{name:nope}").getInt("id"));
        // An unknown banner name gives id -1, and a Crashlytics log lists the known banners and
        // interstitials.
        assertTrue(lastLog("Crashlytics").contains("Banner nope not found.\nBanners: b4\nInterstitals: i4\n"));

        List<String> shown = new ArrayList<>();
        // With no test suite set, runTestSuite replies {}. Once set, the suite is shown with the
        // config's app id.
        assertEquals("{}", call("runTestSuite", "{}").toString());
        ralnevo_Admob.testSuite = shown::add;
        call("runTestSuite", "{}");
        assertEquals("[app~1]", shown.toString());

        assertEquals("11.0.2", call("getVersion", "{}").getString("version"));
        call("setAppVolume", "{volume:0.5}");
        assertEquals("setAppVolume 0.5", lastLog("MobileAds"));
        call("setAppMuted", "{muted:true}");
        assertEquals("setAppMuted true", lastLog("MobileAds"));
    }
}
