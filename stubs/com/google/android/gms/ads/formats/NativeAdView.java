/* Stand-in for the Google Mobile Ads SDK class of this name, base of the native ad views: no ad
 * service can run here, so it keeps the asset views and a click reports open + leave. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAdView extends FrameLayout {
    private View headlineView;
    private View callToActionView;
    private View bodyView;
    private View imageView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    /**
     * Only whole-view clicks are wired here; the SDK also tracks impressions and asset-view
     * clicks.
     */
    public void setNativeAd(NativeAd ad) {
        final AdListener listener = ad == null ? null : ad.listener;
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdOpened();
                listener.onAdLeftApplication();
            }
        });
    }
}
