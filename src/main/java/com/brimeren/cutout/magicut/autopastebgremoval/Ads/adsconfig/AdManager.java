/*
 * Wraps three ad SDKs (Facebook Audience Network, Google AdMob and StartApp) behind static helpers
 * that build, load and then either render ads or hand them back. Native and native banner ads are
 * inflated into a container the caller supplies once the SDK reports a load, while the banner
 * helpers return the view for the caller to place. The single interstitial is shared state:
 * AppController creates it at startup, and showInterstitial shows it and reloads it after each
 * close. Most SDK callbacks are passed on to the caller's listener, and static fields hold update
 * information written by AppController's version check.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeren.cutout.magicut.autopastebgremoval.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the class acts as a global holder. The lint suppression covers the
 * static interstitial field, which keeps an SDK object built from the application in
 * AppController.
 */
@SuppressLint("StaticFieldLeak")
public class AdManager extends BaseAdConfig
{

    public static boolean adsEnabled = true;

    public static int nativeAdCount = 0;
    public static int bannerAdCount = 0;
    public static int interstitialCount = 0;
    public static int splashCount = 0;

    /**
     * update management
     */
    public static boolean updateAvailable = false;
    /**
     * Written only by AppController's version check, and only when the server's first version code
     * exceeds 1. Until then it stays 0 and updateAvailable stays false.
     */
    public static float latestVersion = 0;


    /**
     * InterstitialAd Object
     */
    public static InterstitialAd interstitialAd;

    /**
     * function to load a native ad
     * please provide the container as the viewgroup wherein the ad is to be inflated
     * pass an adlistener to receive callbacks
     */
    public static void loadNativeAd(final Context context, final ViewGroup viewGroup, final NativeAdListener listener)
    {
        // A fresh NativeAd is built on every call, and each successful load appends one more
        // inflated view to viewGroup without removing earlier children.
        final NativeAd nativeAd = new NativeAd(context, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                // A null listener, or one that throws, ends here without effect, so the error
                // never reaches the SDK callback.
                try
                {
                    listener.onError(ad, adError);
                }
                catch (Exception ignored)
                {

                }
            }

            @Override
            public void onAdLoaded(Ad ad)
            {

                try
                {
                    if (nativeAd != ad)
                    {
                        listener.onAdLoaded(ad);
                    }
                    // Unregister last ad
                    nativeAd.unregisterView();

                    // Add the Ad view into the ad container.
                    LayoutInflater inflater = LayoutInflater.from(context);

                    // Inflate the Ad view.
                    View adView = inflater.inflate(R.layout.native_ad_unit, viewGroup, false);
                    // The layout is inflated with attachToRoot false so it takes viewGroup's
                    // layout params, then added here explicitly.
                    viewGroup.addView(adView);
                    // The container is made visible only after an ad has loaded, so callers can
                    // keep it hidden until there is something to show.
                    viewGroup.setVisibility(View.VISIBLE);

                    // Add the AdChoices icon
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    // Index 0 places the AdChoices icon before any other child already in the
                    // layout's container.
                    adChoicesContainer.addView(adChoicesView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdSponsored = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    // INVISIBLE, not GONE, keeps the button's space in the layout when the ad has
                    // no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ?

                            View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSponsored.setText(nativeAd.getSponsoredTranslation());

                    // Register the icon, media and call-to-action views to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdIcon);
                    clickableViews.add(nativeAdMedia);
                    clickableViews.add(nativeAdCallToAction);
                    // The whole container is registered so the SDK tracks impressions on it, while
                    // only the icon, media and button views take clicks.
                    nativeAd.registerViewForInteraction(viewGroup, nativeAdMedia, nativeAdIcon, clickableViews);

                    // Runs only after every view is bound. If a lookup returns null or a cast
                    // fails, the exception is caught below and this call is skipped.
                    listener.onAdLoaded(ad);
                }
                catch (Exception ignored)
                {

                }

            }

            // Click, impression and media-download events are not passed on to the caller's
            // listener.
            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }

            @Override
            public void onMediaDownloaded(Ad ad)
            {

            }
        });
        // Loading is asynchronous: the rendering above runs later, from the onAdLoaded callback.
        nativeAd.loadAd();
    }

    /**
     * Function to load native banner ad
     * please provide the container as the viewgroup wherein the ad is to be inflated
     * pass an adlistener to receive callbacks
     */
    public static void loadNativeBannerAd(final Context context, final ViewGroup viewGroup, final NativeAdListener listener)
    {
        // Follows the same flow as loadNativeAd, but with the native banner layout, no media view
        // and fewer text fields.
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, "YOUR_FACEBOOK_NATIVE_BANNER_PLACEMENT_ID");
        nativeBannerAd.setAdListener(new NativeAdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                try
                {
                    listener.onError(ad, adError);
                }
                catch (Exception ignored)
                {

                }
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                try
                {
                    if (nativeBannerAd != ad)
                    {
                        listener.onAdLoaded(ad);
                    }
                    // Unregister last ad
                    nativeBannerAd.unregisterView();

                    // Add the Ad view into the ad container.
                    LayoutInflater inflater = LayoutInflater.from(context);

                    // Inflate the Ad view.
                    View adView = inflater.inflate(R.layout.native_banner_ad_unit, viewGroup, false);
                    viewGroup.addView(adView);
                    viewGroup.setVisibility(View.VISIBLE);

                    // Add the AdChoices icon
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
                    // The AdChoices container here is a RelativeLayout rather than the
                    // LinearLayout of the native layout. A layout whose view type differs would
                    // throw, and the catch below would end rendering.
                    RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    adChoicesContainer.addView(adChoicesView, 0);

                    // Create native UI using the ad metadata.
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    // The icon id differs from the one in the native ad layout.
                    AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                    nativeAdCallToAction.setVisibility(
                            nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                    nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                    sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // This registers the inflated adView rather than viewGroup, so impressions are
                    // tracked on the ad unit itself. Only the title and the button are clickable.
                    nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
                    listener.onAdLoaded(ad);
                }
                catch (Exception ignored)
                {

                }
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }

            @Override
            public void onMediaDownloaded(Ad ad)
            {

            }
        });
        nativeBannerAd.loadAd();

    }

    /**
     * Builds an AdMob view of the standard medium rectangle size, 300x250 dp. It is returned at
     * once, before loading finishes, and the caller must add it to a layout. Every callback goes
     * unchanged to listener, so listener must not be null.
     */
    public static AdView loadAdMobMediumRectangle(Context context, final AdListener listener)
    {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication()
            {
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdOpened()
            {
                listener.onAdOpened();
            }

            @Override
            public void onAdLoaded()
            {
                listener.onAdLoaded();
            }

            @Override
            public void onAdClicked()
            {
                listener.onAdClicked();
            }

            @Override
            public void onAdImpression()
            {
                listener.onAdImpression();
            }
        });
        // The request starts immediately, and its outcome arrives only through the forwarding
        // listener above.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * function to load facebook ad banner to appropriate context
     * facebook ad view is returned for external control
     */
    public static com.facebook.ads.AdView loadFacebookBanner(Context context, final com.facebook.ads.AdListener listener)
    {
        // Builds a Facebook banner 50 dp high. It is returned for the caller to add to a layout,
        // and every callback is passed on to listener.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                listener.onLoggingImpression(ad);
            }
        });
        // Request an ad
        adView.loadAd();
        // The view is returned while still loading; callers learn the result through
        // listener.onAdLoaded or onError.
        return adView;
    }

    /**
     * function to load banner ad to appropriate context
     * adView is programmatically returned for further control
     */
    public static AdView loadAdMobBanner(Context context, final AdListener listener)
    {
        // Same as loadAdMobMediumRectangle except for the standard BANNER size, 320x50 dp.
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication()
            {
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdOpened()
            {
                listener.onAdOpened();
            }

            @Override
            public void onAdLoaded()
            {
                listener.onAdLoaded();
            }

            @Override
            public void onAdClicked()
            {
                listener.onAdClicked();
            }

            @Override
            public void onAdImpression()
            {
                listener.onAdImpression();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * function to show interstitial
     */

    public static void showInterstitial(final AdListener listener)
    {
        // AppController.onCreate must already have assigned interstitialAd; if the field is still
        // null, this call throws.
        if (interstitialAd.isLoaded())
        {
            // The listener is replaced on every show, so only the latest caller receives the
            // callbacks.
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    listener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    listener.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened()
                {
                    listener.onAdOpened();
                }

                @Override
                public void onAdLeftApplication()
                {
                    listener.onAdLeftApplication();
                }

                @Override
                public void onAdClosed()
                {
                    // The next ad is loaded before the caller is notified, so a later
                    // showInterstitial call can find it ready.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    listener.onAdClosed();
                }
            });
            interstitialAd.show();
        }
        else
        {
            // When no ad is ready, a load starts for the next call and the caller is told at once
            // with code 1. A caller waiting for either close or failure can therefore always
            // continue.
            interstitialAd.loadAd(new AdRequest.Builder().build());
            listener.onAdFailedToLoad(1);
        }
    }



    /**
     * method to create a new startapp banner ad
     */

    public static Banner createStartAppBanner(Activity activity)
    {
        // The banner's listener ignores every event; the caller adds the returned Banner to a
        // layout.
        return new Banner(activity, new BannerListener()
        {
            @Override
            public void onReceiveAd(View view)
            {

            }

            @Override
            public void onFailedToReceiveAd(View view)
            {

            }

            @Override
            public void onClick(View view)
            {

            }
        });
    }

    /**
     * method to load and display startapp interstitial
     *
     * @param activity calling activity context
     * @param preferredMode Type Of Ad to be Shown
     * @param adListener {@link AdDisplayListener}
     */
    public static void showStartAppAd(Activity activity, StartAppAd.AdMode preferredMode, final AdDisplayListener adListener)
    {
        // A new StartAppAd is created on each call, so nothing loaded here is kept for later
        // calls.
        StartAppAd startAppAd = new StartAppAd(activity);
        AdDisplayListener listener = new AdDisplayListener()
        {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad)
            {
                adListener.adHidden(ad);
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad)
            {
                adListener.adDisplayed(ad);
            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad)
            {
                adListener.adNotDisplayed(ad);
            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad)
            {
                adListener.adClicked(ad);
            }
        };
        // Each branch loads the matching mode and then shows it through the forwarding listener.
        switch (preferredMode)
        {
            case VIDEO:
                startAppAd.loadAd(StartAppAd.AdMode.VIDEO);
                startAppAd.showAd(listener);
                break;
            case AUTOMATIC:
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                startAppAd.showAd(listener);
                break;
            case FULLPAGE:
            // Any mode without its own case is treated as FULLPAGE, because the default label
            // shares this branch.
            default:
                startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE);
                startAppAd.showAd(listener);
                break;
            case OFFERWALL:
                startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL);
                startAppAd.showAd(listener);
                break;
        }
    }

    /**
     * Show and handle startapp splash
     *
     * @param activity activity showing the splash
     * @param savedInstanceState instance state bundle
     */
    public static void showSplashAd(Activity activity, Bundle savedInstanceState)
    {
        // Shows the splash using the app's own splash layout, via the USER_DEFINED theme, in place
        // of a built-in theme.
        StartAppAd.showSplash(activity, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.USER_DEFINED).setCustomScreen(R.layout.splash));
    }
}
