// Stand-in for Google Mobile Ads (MobileAds): initialization completes at once with no ad network; no ads are served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing here, whereas the real call starts initializing the SDK and its adapters.
     */
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus status = new AdapterStatus() {
            @Override
            public State getInitializationState() {
                return State.READY;
            }

            @Override
            public String getDescription() {
                return "Stand-in: no ads are served";
            }
        };
        InitializationStatus initializationStatus =
                () -> Collections.singletonMap(MobileAds.class.getName(), status);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(initializationStatus));
    }

    /** Accepted and dropped: no request is ever made. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
