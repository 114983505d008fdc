/*
 * Supplies the fixed ad unit id strings, one per ad format: app open, interstitial and medium
 * rectangle.
 */
package config;

import android.content.Context;

/**
 * The ad unit ids the app requests. These are Google's published sample (test) units, which never
 * serve paid ads.
 */
public final class AdUnitIds {

    private AdUnitIds() {
    }

    /**
     * The context is not read; every call gives the same string.
     */
    public static String getAppOpenAdUnitId(Context context) {
        return "ca-app-pub-3940256099942544/9257395921";
    }

    public static String getInterstitialId(Context context) {
        return "ca-app-pub-3940256099942544/1033173712";
    }

    public static String getMediumRectangleId(Context context) {
        return "ca-app-pub-3940256099942544/6300978111";
    }
}
