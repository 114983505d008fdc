// Stand-in for Google Mobile Ads (AdSize): a banner size; the stand-in's banners stay empty whatever their size.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Holds no dimensions here; the library's medium rectangle is 300 by 250 dp.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
