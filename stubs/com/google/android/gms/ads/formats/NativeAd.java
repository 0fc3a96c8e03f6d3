/* Stand-in for the Google Mobile Ads SDK class of this name: no ad service can run here, so the
 * ads carry made-up assets and keep their loader's listener for click reports. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    final AdListener listener;
    final CharSequence headline;
    final CharSequence body;
    final CharSequence callToAction;
    final List<Image> images;
    final VideoController videoController = new VideoController();

    NativeAd(AdListener listener, CharSequence headline, CharSequence body, CharSequence callToAction, int color) {
        this.listener = listener;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = Collections.singletonList(image(color));
    }

    static Image image(final int color) {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(color);
            }
        };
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

    public List<Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Does nothing in this stub, unlike the SDK, where destroy frees the ad's resources.
     */
    public void destroy() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
