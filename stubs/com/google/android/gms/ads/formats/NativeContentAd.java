/* Stand-in for the Google Mobile Ads SDK class of this name: a made-up content ad (orange images,
 * no video), since the native ad service can't run here. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeContentAd extends NativeAd {
    /**
     * The SDK's class is abstract, unlike here.
     */
    public NativeContentAd(String adUnitId, AdListener listener) {
        super(listener, "Content ad " + adUnitId, "Some stand-in content to read.", "Open", 0xFFFB8C00);
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
