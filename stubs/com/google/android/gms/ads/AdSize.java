/* Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so every load answers "no fill". */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** An adaptive banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
