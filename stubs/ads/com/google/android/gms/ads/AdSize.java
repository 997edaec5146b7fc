/*
 * Stand-in for the Google Mobile Ads SDK, which is not built here: only the members that the app
 * calls. No ad is ever served: a banner stays empty and an interstitial load always fails.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Fixed height, context unused; the SDK's height depends on the device.
        return new AdSize(width, 50);
    }
}
