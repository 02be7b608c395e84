/* Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so every load answers "no fill". */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String domain, String message) {
        super(code, domain, message);
    }

    /** The answer to every request here: no ad server, so no ad to fill it. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "com.google.android.gms.ads", "No fill.");
    }
}
