/* Stand-in for the Crashlytics crash-reporting class of this name: there is no report service
 * here, so a logged exception is written to the device log instead. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException: " + throwable.getMessage(), throwable);
    }
}
