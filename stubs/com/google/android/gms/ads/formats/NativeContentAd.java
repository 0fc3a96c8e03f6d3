/* Stand-in for the Google Mobile Ads SDK class of this name: a made-up content ad (orange images,
 * no video), since the native ad service can't run here. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(String adUnitId, AdListener listener) {
        super(listener, "Content ad " + adUnitId, "Some stand-in content to read.", "Open", 0xFFFB8C00);
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
