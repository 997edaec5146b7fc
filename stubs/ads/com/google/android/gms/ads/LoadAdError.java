/*
 * Stand-in for the Google Mobile Ads SDK, which is not built here: only the members that the app
 * calls. No ad is ever served: a banner stays empty and an interstitial load always fails.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    /**
     * The SDK keeps this constant in AdRequest instead.
     */
    public static final int ERROR_CODE_NO_FILL = 3;
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
