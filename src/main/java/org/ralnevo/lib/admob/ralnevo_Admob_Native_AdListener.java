/*
 * Forwards AdMob native-ad callbacks as ralnevo events under ralnevo_Admob.SDK_KEY, tagging each
 * payload with the ad key, and also drives the owning container. When the user leaves the app
 * through the ad, the event is raised first and the container then reloads, which hides the
 * current view, destroys the ad and requests a new one. Failures carry the error code alongside
 * the key.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Admob_Native_AdListener extends AdListener {

    private String adId;
    /**
     * Must be non-null: onAdLeftApplication calls reloadAd on it without a check.
     */
    private ralnevo_Native_Ad_Container container;

    static String receiveAdEvent = "nativeDidReceiveAd";
    static String failToReceiveEvent = "nativeDidFailToReceiveAdWithError";
    static String dismissScreenEvent = "nativDidDismissScreen";
    static String willPresentScreenEvent = "nativeWillPresentScreen";
    static String willLeaveAppEvent = "nativeWillLeaveApplication";

    public ralnevo_Admob_Native_AdListener(String adId, ralnevo_Native_Ad_Container container) {
        super();
        this.adId = adId;
        this.container = container;
    }

    private void sendEvent(String ev) {
        JSONObject data = new JSONObject();
        try {
            data.put("ad", adId);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, ev, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAdClosed() {
        super.onAdClosed();
        sendEvent(dismissScreenEvent);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad", adId);
            jsonObject.put("error", errorCode);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, failToReceiveEvent, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        sendEvent(willLeaveAppEvent);
        // Runs after the event; reloadAd returns at once if the container has no current view.
        container.reloadAd();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        sendEvent(willPresentScreenEvent);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        sendEvent(receiveAdEvent);

    }


}
