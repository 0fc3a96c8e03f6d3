/*
 * Receives the AppsFlyer in-app purchase validation outcome and only logs it; the error text
 * passed on failure is not logged.
 */
package org.ralnevo.lib.appsflyer;

import android.util.Log;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;

class ralnevo_AppsFlyerIAPValidationListener implements AppsFlyerInAppPurchaseValidatorListener {

    @Override
    public void onValidateInApp() {
        Log.d("cocos2d-x", "[AppsFlyer] IAP validation success");
    }

    @Override
    public void onValidateInAppFailure(String error) {
        Log.d("cocos2d-x", "[AppsFlyer] IAP validation failed");
    }
}
