/* Stand-in for the Google Mobile Ads SDK class of this name: the SDK isn't available here, so the
 * ad callbacks are plain empty methods for listeners to override. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
