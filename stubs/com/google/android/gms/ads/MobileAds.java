/* Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so every load answers "no fill". */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Initialises the SDK; with no ad server there is nothing to set up, so it completes at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back synchronously; the SDK calls back later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
