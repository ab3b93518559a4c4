/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * An image of a feed ad, by URL.
 */
package com.xiaomi.ad.mediation.feedad;

public class MMAdImage {
    private final String mUrl;

    MMAdImage(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
