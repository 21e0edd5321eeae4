// Stand-in for the Facebook Audience Network SDK: no ad server here; loads answer "no fill".
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
