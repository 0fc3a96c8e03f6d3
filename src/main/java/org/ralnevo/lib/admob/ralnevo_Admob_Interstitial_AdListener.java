/*
 * Reports AdMob interstitial callbacks as ralnevo events under ralnevo_Admob.SDK_KEY, each payload
 * naming the ad by the id passed to the constructor. Each override runs the base AdListener method
 * before raising its event; a JSONException is printed and that event is dropped.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Admob_Interstitial_AdListener extends AdListener {

    private String adId;

    /**
     * The same five callbacks as the banner listener, but prefixed with interstitial, so handlers
     * can tell the ad kinds apart by event name alone.
     */
    static String receiveAdEvent = "interstitialDidReceiveAd";
    static String failToReceiveEvent = "interstitialDidFailToReceiveAdWithError";
    static String dismissScreenEvent = "interstitialDidDismissScreen";
    static String willPresentScreenEvent = "interstitialWillPresentScreen";
    static String willLeaveAppEvent = "interstitialWillLeaveApplication";

    public ralnevo_Admob_Interstitial_AdListener(String adId) {
        super();
        this.adId = adId;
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
    }

    @Override
    public void onAdOpened() {
        // Opening the ad is reported as the will-present-screen event.
        super.onAdOpened();
        sendEvent(willPresentScreenEvent);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        sendEvent(receiveAdEvent);
    }


}
