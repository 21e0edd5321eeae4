// Stand-in for the StartApp SDK (not served): no ad server here; ads answer "no fill".
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
