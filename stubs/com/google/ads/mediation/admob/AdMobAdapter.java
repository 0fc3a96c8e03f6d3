/* Stand-in for the Google Mobile Ads SDK AdMob mediation adapter: the SDK isn't available here, and
 * callers only use its class as the key of an ad request's network extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
