// Stand-in for the Google Mobile Ads SDK (AdMob): no ad server here; loads answer "no fill".
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(), MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
