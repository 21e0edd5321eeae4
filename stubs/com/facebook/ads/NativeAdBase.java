// Stand-in for the Facebook Audience Network SDK: no ad server here; loads answer "no fill" unless a test calls fillForTest.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class NativeAdBase implements Ad {
    private static String[] testFill;
    private NativeAdListener listener;
    private String[] texts;

    NativeAdBase(Context context, String placementId) {
    }

    /** Test hook: later loads fill with these texts; a null advertiser brings back "no fill". */
    public static void fillForTest(String advertiser, String body, String socialContext, String callToAction, String sponsored) {
        testFill = advertiser == null ? null : new String[]{advertiser, body, socialContext, callToAction, sponsored};
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String[] fill = testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            texts = fill;
            if (listener == null) return;
            if (fill == null) listener.onError(this, AdError.NO_FILL);
            else listener.onAdLoaded(this);
        });
    }

    public void unregisterView() {
    }

    public void destroy() {
        listener = null;
    }

    private String text(int i) {
        return texts == null ? null : texts[i];
    }

    public String getAdvertiserName() {
        return text(0);
    }

    public String getAdBodyText() {
        return text(1);
    }

    public String getAdSocialContext() {
        return text(2);
    }

    public String getAdCallToAction() {
        return text(3);
    }

    public boolean hasCallToAction() {
        return !TextUtils.isEmpty(text(3));
    }

    public String getSponsoredTranslation() {
        return text(4);
    }
}
