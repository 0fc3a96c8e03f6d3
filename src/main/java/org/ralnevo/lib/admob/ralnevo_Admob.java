/*
 * Exposes AdMob banner, interstitial and native placements to the engine through string commands
 * that callCommand routes by name. The init command parses a placements config on the UI thread
 * and fills three maps keyed by placement name, and every later ad command looks its placement up
 * in those maps by the same name. Commands that only act on ads are posted to the UI thread and
 * answer at once. Commands that must return a value block until the work has run on the UI thread,
 * through UIWithResultDeadlock. Interstitial and native loads build their requests through one
 * method that applies the tracking flag and the test device list, and native ads are reloaded by
 * an hourly timer started by the first native placement.
 */
package org.ralnevo.lib.admob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.CallWithResult;
import org.ralnevo.lib.core.UIWithResultDeadlock;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_Admob implements ralnevo_plugin {
    public static final String TAG = "admob";
    /**
     * Static and non-final, so getName reports whatever value it holds at call time.
     */
    public static String SDK_KEY = TAG;
    /**
     * Used by the runTestSuite command, which does nothing unless this is set from outside.
     */
    public static IAdmobTestSuite testSuite;
    /**
     * Holds native placement containers by placement name. It is static, but the constructor
     * assigns a fresh map, so each new instance replaces the map seen by all instances.
     */
    private static ConcurrentHashMap<String, ralnevo_Native_Ad_Container> nativeAds;
    /**
     * Static guard so the expiration timer is started once per process, by the first native
     * placement configured.
     */
    private static boolean expirationStarted = false;
    /**
     * This is 3,610,000 ms, slightly longer than the 3,600,000 ms age threshold in
     * expireOldNativeAds, so an ad loaded within 10 s after a check is already old enough at the
     * next check.
     */
    private final long expirationIntervalMillis = 3600 * 1000 + 10 * 1000;//1hour + 10sec
    /**
     * Read by createAdRequestBuilder; it is true by default and changed by the enableTracking
     * command.
     */
    private boolean trackingEnabled;
    /**
     * Collects configure progress and errors; it is read only when getBannerAd cannot find a
     * banner and attaches it to the report it logs.
     */
    private String initLog = "";
    /**
     * The cached smart-banner size in pixels, shared by all banner keys. It is -1 until first
     * measured, after which bannerSize answers without a UI-thread round trip.
     */
    int bannerHeight = -1;
    int bannerWidth = -1;
    private ConcurrentHashMap<String, ralnevo_Banner_Ad_Container> banners = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, InterstitialAd> interstitials = new ConcurrentHashMap<>();
    /**
     * Filled by setTestDevices and read by createAdRequestBuilder, both synchronized on this
     * instance.
     */
    private LinkedList<String> testDevices = new LinkedList<>();
    private String appId;
    /**
     * Receives tracking changes and lifecycle callbacks in insertion order; it is filled only
     * through addAdapter.
     */
    List<IAdmobAdapter> adapters = new ArrayList<>();
    /**
     * Created in startExpirationCheck on the thread that runs configure, which is the UI thread
     * because initialize posts configure there.
     */
    private Handler expirationHandler;


    public ralnevo_Admob() {
        super();
        this.nativeAds = new ConcurrentHashMap<>();
        trackingEnabled = true;
    }

    /**
     * Runs on the UI thread via initialize. It reads config.placements, an object mapping each
     * name to {type, id}, plus config.appid, and creates one ad object per placement according to
     * its type; types other than banner, interstitial and native are skipped. A later placement
     * with an existing name replaces the earlier one in its map. A missing field ends the loop
     * with false and keeps the placements already added.
     */
    private boolean configure(JSONObject config) {
        initLog += "init started\n";
        try {
            //parse placement section
            JSONObject placements = config.getJSONObject("placements");
            Iterator<String> iterator = placements.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject placement = placements.getJSONObject(key);
                String placementType = placement.getString("type");
                String adUnitId = placement.getString("id");
                // appid and MobileAds.initialize sit inside the loop, so they run once per
                // placement and not at all when placements is empty.
                appId = config.getString("appid");
                initLog += "Admob init appid " + appId + "\n";
                MobileAds.initialize(ralnevo.getActivity(), appId);
                if (placementType.equals("banner")) {
                    ralnevo_Banner_Ad_Container container = new ralnevo_Banner_Ad_Container(adUnitId, key, this);
                    banners.put(key, container);
                    initLog += "banner added " + key + "\n";
                } else if (placementType.equals("interstitial")) {
                    InterstitialAd interstitialAd = new InterstitialAd(ralnevo.getActivity());
                    interstitialAd.setAdUnitId(adUnitId);
                    interstitialAd.setAdListener(new ralnevo_Admob_Interstitial_AdListener(key));
                    interstitials.put(key, interstitialAd);
                    initLog += "interstitial added " + key + "\n";
                } else if (placementType.equals("native")) {
                    ralnevo_Native_Ad_Container adContainer = new ralnevo_Native_Ad_Container(adUnitId, key, this);
                    nativeAds.put(key, adContainer);
                    // Only the first native placement of the process starts the timer; later ones
                    // and later configure calls rely on the one already running.
                    if (!expirationStarted) {
                        expirationStarted = true;
                        startExpirationCheck();
                    }
                }
            }
        } catch (JSONException e) {
            // The error goes into initLog, so a later missing-banner report shows where
            // configuration stopped.
            this.initLog += "[ralnevo_Admob] Configuration error. Error: " + e.toString() + "\n";
            Log.d("cocos2d-x", "[ralnevo_Admob] Configuration error. Error: " + e.toString());
            return false;
        }
        return true;

    }

    /**
     * Returns the binding id, or -1 for an unknown key or an ad type other than 1 or 2. The id is
     * also kept as bindingId on the container.
     */
    public int bindNativeAd(String key) {
        // Called from createNativeAd on the UI thread, which only asks for binding after the ad
        // has loaded.
        ralnevo_Native_Ad_Container container = nativeAds.get(key);
        if (container == null) {
            return -1;
        }

        if (container.adType == 1) {
            container.bindingId = ralnevo.bindNativeView(container.appInstallAdView, key, container);
            return container.bindingId;
        } else if (container.adType == 2) {
            container.bindingId = ralnevo.bindNativeView(container.contentAdView, key, container);
            return container.bindingId;
        }
        return -1;
    }

    /**
     * Replaces the whole list. push adds at the head, so the stored order is the reverse of the
     * array. On an unreadable entry it returns false and keeps the entries read so far. It is
     * synchronized with createAdRequestBuilder, so a request never sees a half-built list.
     */
    private synchronized boolean setTestDevices(JSONArray testDevices) {
        this.testDevices.clear();

        try {
            for (int i = 0; i < testDevices.length(); i++) {
                this.testDevices.push(testDevices.getString(i));
            }
        } catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_admob] Error parsing test devices list. Error: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * With tracking off it attaches the npa=1 extra, which AdMob reads as a request for
     * non-personalized ads. Every stored test device is added, so the list in force at build time
     * is the one that applies.
     */
    protected synchronized AdRequest.Builder createAdRequestBuilder() {

        AdRequest.Builder result;
        if (trackingEnabled) result = new AdRequest.Builder();
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Log.d("cocos2d-x", "ralnevo_admob] build request - enable Tracking: false");
            result = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        for (String testDevice : testDevices) {
            result.addTestDevice(testDevice);
        }
        return result;
    }

    /**
     * Runs on the UI thread via loadAdOnUiThread. Keys are checked in banner, interstitial, native
     * order, so a name present in two maps is handled by the first. It returns false only for an
     * unknown name, and the wrapper discards that value.
     */
    private boolean loadAd(String key) {
        if (banners.containsKey(key)) {
            ralnevo_Banner_Ad_Container container = banners.get(key);
            container.loadAd();
        } else if (interstitials.containsKey(key)) {
            InterstitialAd interstitial = interstitials.get(key);
            interstitial.loadAd(createAdRequestBuilder().build());
        } else if (nativeAds.containsKey(key)) {
            // A native ad not yet loaded goes through its loader with a fresh request; one already
            // loaded is reloaded by its container instead.
            if (!nativeAds.get(key).adLoaded) {
                nativeAds.get(key).adLoader.loadAd(createAdRequestBuilder().build());
            } else {
                // ad already loaded, reload it
                nativeAds.get(key).reloadAd();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * A banner is made visible. An interstitial is shown only if it has already loaded, but true
     * is returned either way. Native ads and unknown names return false.
     */
    private boolean showAd(String key) {
        if (banners.containsKey(key)) {
            ralnevo_Banner_Ad_Container container = banners.get(key);
            container.setVisible(true);
            return true;
        } else if (interstitials.containsKey(key)) {
            InterstitialAd interstitial = interstitials.get(key);
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean hideAd(String key) {
        if (banners.containsKey(key)) {
            ralnevo_Banner_Ad_Container container = banners.get(key);
            container.setVisible(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Banners are not looked up here, so a banner name always reports false.
     */
    private boolean isAdLoaded(String key) {
        if (interstitials.containsKey(key)) return interstitials.get(key).isLoaded();
        if (nativeAds.containsKey(key)) return nativeAds.get(key).adLoaded;
        return false;
    }

    /**
     * Measures the smart banner for the current activity and caches the result in bannerWidth. An
     * unknown key returns 0 and leaves the cache unchanged.
     */
    private int measureBannerWidth(String key) {
        if (banners.containsKey(key)) {
            bannerWidth = AdSize.SMART_BANNER.getWidthInPixels(ralnevo.getActivity());
            return bannerWidth;
        } else return 0;
    }

    private int measureBannerHeight(String key) {
        if (banners.containsKey(key)) {
            bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(ralnevo.getActivity());
            return bannerHeight;

        } else return 0;
    }

    //region wrappers
    private boolean initialize(final JSONObject config) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configure(config);
            }
        });
        return true;
    }

    /**
     * Load, show and hide all follow this pattern: the command answers true immediately, and the
     * outcome on the UI thread is not reported back.
     */
    private boolean loadAdOnUiThread(final String key) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(key);
            }
        });
        return true;
    }

    private boolean showAdOnUiThread(final String key) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAd(key);
            }
        });
        return true;
    }

    private boolean hideAdOnUiThread(final String key) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideAd(key);
            }
        });
        return true;
    }

    private int getBannerWidth(final String key) {
        // The cache is used only for a known key; otherwise the width is measured on the UI thread
        // while this call waits, and a null result becomes 0. Example: the first call for a banner
        // that measures 1080 pixels stores 1080, and later calls for any banner key return 1080
        // directly.
        if (banners.containsKey(key) && this.bannerWidth > 0) return this.bannerWidth;
        Integer result = new UIWithResultDeadlock<>(new CallWithResult<Integer>() {
            @Override
            public Integer compute() {
                return measureBannerWidth(key);
            }
        }).runOnUiThreadAndWait();
        return result == null ? 0 : result;
    }

    private int getBannerHeight(final String key) {
        if (banners.containsKey(key) && this.bannerHeight > 0) return this.bannerHeight;
        Integer result = new UIWithResultDeadlock<>(new CallWithResult<Integer>() {
            @Override
            public Integer compute() {
                return measureBannerHeight(key);
            }
        }).runOnUiThreadAndWait();
        return result == null ? 0 : result;
    }

    /**
     * Blocks until isAdLoaded has run on the UI thread; a null result counts as not ready.
     */
    private boolean isReady(final String key) {
        Boolean result = new UIWithResultDeadlock<>(new CallWithResult<Boolean>() {
            @Override
            public Boolean compute() {
                return isAdLoaded(key);
            }
        }).runOnUiThreadAndWait();
        return result == null ? false : result;
    }

    /**
     * Runs on the UI thread while the caller waits, and returns -1 when the ad has not loaded yet
     * or binding fails. adId must name a native placement.
     */
    private int createNativeAd(final String adId) {
        Integer result = new UIWithResultDeadlock<>(new CallWithResult<Integer>() {
            @Override
            public Integer compute() {
                if (nativeAds.get(adId).adLoaded) {
                    return bindNativeAd(adId);
                } else {
                    Log.w(TAG, "ad not loaded cant bind layout if ad not yet loaded");
                    return -1;
                }
            }
        }).runOnUiThreadAndWait();
        return result == null ? -1 : result;
    }

    /**
     * Affects only requests built after the call; adapters are told in list order.
     */
    private void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
        for (IAdmobAdapter adapter : adapters) {
            adapter.setTrackingEnabled(enabled);
        }
    }

    public String getName() {
        return SDK_KEY;
    }
    //endregion

    private boolean runTestSuite() {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openTestSuite(appId);
            }
        });
        return true;
    }

    private boolean openTestSuite(String appId) {
        testSuite.show(appId);
        return true;
    }

    /**
     * result starts true, so unrecognized commands and commands that don't set it, such as
     * bannerSize, the volume and mute commands, enableTracking and getBannerAd, report success. A
     * missing or mistyped parameter throws JSONException, which is printed and turned into false.
     */
    public boolean callCommand(String command, JSONObject parameters, JSONObject returnParams) {
        try {
            boolean result = true;
            if (command.equals("init")) {
                result = initialize(parameters.getJSONObject("config"));
            } else if (command.equals("setTestDevices")) {
                result = setTestDevices(parameters.getJSONArray("devices"));
            } else if (command.equals("cacheAd")) {
                result = loadAdOnUiThread(parameters.getString("name"));
            } else if (command.equals("showAd")) {
                result = showAdOnUiThread(parameters.getString("name"));
            } else if (command.equals("hideAd")) {
                result = hideAdOnUiThread(parameters.getString("name"));
            } else if (command.equals("isReady")) {
                result = true;
                returnParams.put("is_ready", isReady(parameters.getString("name")));
            } else if (command.equals("bannerSize")) {
                String key = parameters.getString("name");
                // Width and height are fetched separately, and each may wait on the UI thread on
                // its own.
                int width = getBannerWidth(key);
                int height = getBannerHeight(key);
                returnParams.put("width", width);
                returnParams.put("height", height);
            } else if (command.equals("setAppVolume")) {
                MobileAds.setAppVolume((float) parameters.getDouble("volume"));
            } else if (command.equals("setAppMuted")) {
                MobileAds.setAppMuted(parameters.getBoolean("muted"));
            } else if (command.equals("getVersion")) {
                result = true;
                returnParams.put("version", getVersion());
            } else if (command.equals("createNativeAd")) {
                result = true;
                int adLayout = createNativeAd(parameters.getString("placement_id"));
                returnParams.put("id", adLayout);
            } else if (command.equals("runTestSuite")) {
                if (testSuite != null) {
                    result = runTestSuite();
                }
            } else if (command.equals("enableTracking")) {
                setTrackingEnabled(parameters.getBoolean("enable"));
            } else if (command.equals("getBannerAd")) {
                // An unknown banner name answers id -1 and logs a non-fatal report with the known
                // banner and interstitial names plus initLog.
                int result_id = -1;
                String name = parameters.getString("name");
                if (banners.containsKey(name)) {
                    result_id = banners.get(name).getBindingId();
                    // A known banner is also made visible, posted to the UI thread.
                    setBannerVisible(true, name);
                } else {
                    String banners_list = TextUtils.join(", ", ((AbstractMap) banners).keySet());
                    String interstitials_list = TextUtils.join(", ", ((AbstractMap) interstitials).keySet());
                    Crashlytics.logException(new RuntimeException("Banner " + name + " not found.\nBanners: " + banners_list + "\nInterstitals: " + interstitials_list + "\nSTART OF INIT MSG:\n" + initLog));
                }
                returnParams.put("id", result_id);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the visibility change to the UI thread; name must be a banner key.
     */
    protected boolean setBannerVisible(final boolean visible, final String name) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ralnevo_Banner_Ad_Container c = banners.get(name);
                c.setVisible(visible);
            }
        });
        return true;
    }

    /**
     * Lifecycle calls are forwarded to the adapters in insertion order.
     */
    public void onStart() {

        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onStart();
        }
    }

    public void onStop() {
        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onStop();
        }
    }

    public void onPause() {
        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onPause();
        }
    }

    public void onResume() {
        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onResume();
        }

    }

    /**
     * Always returns false, so the back press is never consumed here, whatever the adapters do.
     */
    public boolean onBackPressed() {
        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onBackPressed();
        }
        return false;
    }

    /**
     * Destroys each banner's AdView first, then notifies the adapters.
     */
    public void onDestroy() {
        for (ralnevo_Banner_Ad_Container container : banners.values()) {
            if (container.getAdView() != null) {
                container.getAdView().destroy();
            }
        }
        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onDestroy();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void init(Activity activity) {
    }

    public void addAdapter(IAdmobAdapter adapter) {
        adapters.add(adapter);
    }

    /**
     * Uses a Handler runnable that posts itself again: each run checks the native ads and
     * schedules the next run one interval later, so once started the timer keeps running.
     */
    private void startExpirationCheck() {
        try {
            expirationHandler = new Handler();
            expirationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expireOldNativeAds();
                    expirationHandler.postDelayed(this, expirationIntervalMillis);
                }
            }, expirationIntervalMillis);
        } catch (Exception e) {
            Log.w(TAG, "Exception in startAdsExpirationCheck: " + e.getMessage());
        }
    }

    // reloads native ads that were loaded more than an hour ago
    private void expireOldNativeAds() {
        // Example: with a check at T, an ad loaded at T+5,000 is 3,605,000 ms old at the next
        // check and is reloaded, while one loaded at T+60,000 is 3,550,000 ms old and waits one
        // more interval. A loadTime of 0 is skipped.
        for (Map.Entry<String, ralnevo_Native_Ad_Container> entry : nativeAds.entrySet()) {
            ralnevo_Native_Ad_Container adContainer = entry.getValue();
            if (adContainer.loadTime != 0 && (System.currentTimeMillis() - adContainer.loadTime > 3600000L)) {
                adContainer.reloadAd();
            }
        }
    }
    /**
     * Reported by the getVersion command.
     */
    private String getVersion() {
        return "11.0.2";
    }

}
