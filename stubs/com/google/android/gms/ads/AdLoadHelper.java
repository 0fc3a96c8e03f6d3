/* Not an SDK class: the shared load logic of the AdView, InterstitialAd and AdLoader stand-ins, as
 * no ad service can run here. A load is logged, then answered on the main thread: error 1 without
 * an ad unit id, success otherwise (onLoaded, if any, runs just before listener.onAdLoaded()). */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

final class AdLoadHelper {
    private AdLoadHelper() {
    }

    static void load(final String adUnitId, AdRequest request, final AdListener listener, final Runnable onLoaded) {
        Log.d("Ads", "load ad unit " + adUnitId + " with " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (listener != null) listener.onAdFailedToLoad(1);
                    return;
                }
                if (onLoaded != null) onLoaded.run();
                if (listener != null) listener.onAdLoaded();
            }
        });
    }
}
