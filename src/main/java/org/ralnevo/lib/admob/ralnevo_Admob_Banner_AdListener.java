/*
 * Turns AdMob banner callbacks into ralnevo events raised under ralnevo_Admob.SDK_KEY, each with a
 * JSON payload whose "ad" field holds the id given at construction. Every override calls the base
 * AdListener method first and then raises its event, and the load failure also carries the numeric
 * error code. A JSONException is printed and swallowed, so that event is then not raised.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Forwards AdMob banner callbacks as ralnevo events tagged with this banner's ad id, so one
 * listener is needed per banner.
 */
class ralnevo_Admob_Banner_AdListener extends AdListener {
    
    protected final String tag = "ralnevo_admob";
    private String adId;

    
    /**
     * Static but not final, so reassigning one renames the event for every banner listener at
     * once.
     */
    static String receiveAdEvent = "adViewDidReceiveAd";
    static String failToReceiveEvent = "adViewDidFailToReceiveAdWithError";
    static String dismissScreenEvent = "adViewDidDismissScreen";
    static String willPresentScreenEvent = "adViewWillPresentScreen";
    static String willLeaveAppEvent = "adViewWillLeaveApplication";
    
    
    public ralnevo_Admob_Banner_AdListener(String adId) {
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
    
    /**
     * Closing the ad's overlay is reported as the dismiss-screen event.
     */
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
        super.onAdOpened();
        sendEvent(willPresentScreenEvent);
    }
    
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        sendEvent(receiveAdEvent);
	  
    }

   
}
