/* Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so every load answers "no fill". */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad failed to load. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
