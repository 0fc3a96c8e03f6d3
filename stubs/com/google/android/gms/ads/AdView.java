/* Stand-in for the Google Mobile Ads SDK class of this name: the banner ad service can't run here,
 * so a successful load just shows a solid-colour smart banner and a click reports open + leave. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                listener.onAdOpened();
                listener.onAdLeftApplication();
            }
        });
    }

    /**
     * Unlike the SDK, which throws on a second set, this stub lets the size change.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdLoadHelper.load(adUnitId, request, listener, new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4));
                setMinimumWidth(adSize.getWidthInPixels(getContext()));
                setMinimumHeight(adSize.getHeightInPixels(getContext()));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
