/* Stand-in for Google's Mobile Ads SDK, which is not served here: there is no ad server, so every load answers "no fill". */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String domain;
    private final String message;

    public AdError(int code, String domain, String message) {
        this.code = code;
        this.domain = domain;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    public String getMessage() {
        return message;
    }
}
