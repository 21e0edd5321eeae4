// Stand-in for the Google Mobile Ads SDK (AdMob): no ad server here; loads answer "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
