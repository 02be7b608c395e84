/* Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so every load answers "no fill". */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner slot. With no fill it stays empty and takes no room. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        // Starts GONE, unlike the SDK's AdView.
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
