/* Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so every load answers "no fill". */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/** A loaded native ad and its assets; with no fill none is ever made. */
public abstract class NativeAd {
    /** Destroys the ad. */
    public abstract void a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract Image f();

    public abstract MediaContent g();

    public abstract String h();

    public abstract Double i();

    public abstract String j();

    public abstract static class Image {
        public abstract Drawable a();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
