// Stand-in for the StartApp SDK (not served): no ad server here; ads answer "no fill".
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public enum AdMode { AUTOMATIC, FULLPAGE, OFFERWALL, VIDEO }

    /** Test hook: how many times the splash was asked for (it shows nothing). */
    public static int splashCalls;

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode) {
    }

    public boolean showAd(final AdDisplayListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.adNotDisplayed(this));
        return false;
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        splashCalls++;
    }
}
