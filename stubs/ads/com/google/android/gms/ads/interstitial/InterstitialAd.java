/*
 * Stand-in for the Google Mobile Ads SDK, which is not built here: only the members that the app
 * calls. No ad is ever served: a banner stays empty and an interstitial load always fails.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** No ad is served here, so every load ends in onAdFailedToLoad. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Runs before load returns; the SDK calls back later.
        callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No ad: this is a stand-in for the ad service"));
    }

    public abstract void show(Activity activity);
}
