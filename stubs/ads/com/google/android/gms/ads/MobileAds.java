/*
 * Stand-in for the Google Mobile Ads SDK, which is not built here: only the members that the app
 * calls. No ad is ever served: a banner stays empty and an interstitial load always fails.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    /** There is nothing to set up, so initialization completes at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The SDK passes an InitializationStatus here.
        listener.onInitializationComplete();
    }
}
