/* Stand-in for the Google Mobile Ads SDK class of this name: a made-up app-install ad (green
 * images, no video), since the native ad service can't run here. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {
    private static final int COLOR = 0xFF34A853;

    /**
     * The SDK's class is abstract; only AdLoader builds it.
     */
    public NativeAppInstallAd(String adUnitId, AdListener listener) {
        super(listener, "App install ad " + adUnitId, "A stand-in app to install.", "Install", COLOR);
    }

    public Image getIcon() {
        return image(COLOR);
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
