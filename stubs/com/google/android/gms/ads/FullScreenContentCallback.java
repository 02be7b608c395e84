/* Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so every load answers "no fill". */
package com.google.android.gms.ads;

/** Told what happens to a full-screen ad once shown; here no ad is ever shown, so nothing calls it. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /** The ad was dismissed. */
    public void onAdDismissedFullScreenContent() {
    }
}
