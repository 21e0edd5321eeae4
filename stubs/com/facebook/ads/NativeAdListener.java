// Stand-in for the Facebook Audience Network SDK: no ad server here; loads answer "no fill".
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
