/* Stand-in for the Google Mobile Ads SDK class of this name: there is no ad service to set up
 * here, so each call only logs what it is given. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static final String TAG = "MobileAds";

    public static void initialize(Context context, String appId) {
        Log.d(TAG, "initialize appId=" + appId);
    }

    public static void setAppVolume(float volume) {
        Log.d(TAG, "setAppVolume " + volume);
    }

    public static void setAppMuted(boolean muted) {
        Log.d(TAG, "setAppMuted " + muted);
    }
}
