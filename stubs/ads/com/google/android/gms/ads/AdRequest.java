/*
 * Stand-in for the Google Mobile Ads SDK, which is not built here: only the members that the app
 * calls. No ad is ever served: a banner stays empty and an interstitial load always fails.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
