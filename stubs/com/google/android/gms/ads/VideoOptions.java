/* Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so every load answers "no fill". */
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
