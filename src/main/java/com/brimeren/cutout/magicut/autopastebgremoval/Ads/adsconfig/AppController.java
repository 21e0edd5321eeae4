/*
 * Application class that starts the ad and push SDKs when the process starts, creates the shared
 * AdManager interstitial and then asks a server for the latest version. onCreate stores the
 * instance before anything else, because NetworkReceiver.isNetworkAvailable reaches the context
 * through getInstance. The version check runs only if a network is up at launch. A parsed first
 * version code above 1 sets AdManager.latestVersion and updateAvailable; any failure leaves them
 * at their defaults.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import okhttp3.ResponseBody;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.network.NetworkReceiver;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.ApiInterface;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.RetrofitClient;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.model.VersionResponse;
import com.brimeren.cutout.magicut.autopastebgremoval.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppController extends MultiDexApplication
{
    /**
     * This is null until onCreate runs.
     */
    private static AppController instance;
    public static String emptyText = "";
    public static synchronized AppController getInstance()
    {
        return instance;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must come before checkForUpdate, which calls NetworkReceiver.isNetworkAvailable, and
        // that method reads getInstance.
        instance = this;
        MobileAds.initialize(this, getResources().getString(R.string.admob_pub_key));
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // AdManager.showInterstitial and loadInterstitial rely on this object, which is created
        // once per process.
        AdManager.interstitialAd = new InterstitialAd(this);
        AdManager.interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Notifications that arrive while the app is in the foreground are shown as system
        // notifications.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .setNotificationOpenedHandler(new NotificationOpenHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();
        checkForUpdate();
    }

    private class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler
    {
        @Override
        public void notificationOpened(OSNotificationOpenResult result)
        {
            // Opening any notification clears every OneSignal notification the app has posted.
            OneSignal.clearOneSignalNotifications();
        }
    }

    private class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler
    {
        @Override
        public void notificationReceived(OSNotification notification)
        {

        }
    }

    /**
     * Preloads the shared interstitial with a test-device entry added to the request. It needs
     * onCreate to have run first.
     */
    public static void loadInterstitial()
    {
        AdManager.interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("1111")
                .build());
    }
    /**
     * There is no retry: if the network is down at launch, no version check happens in this
     * process.
     */
    private void checkForUpdate()
    {
        if (NetworkReceiver.isNetworkAvailable())
        {
            fetchVersion();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void fetchVersion()
    {
        ApiInterface apiService = RetrofitClient.getClient().create(ApiInterface.class);
        // The request path includes this app's package name.
        Call<ResponseBody> call = apiService.getVersionDataFromServer("http://versions.example/api/public/"+getPackageName()+"/Version");
        call.enqueue(new Callback<ResponseBody>()
        {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    if(response.body()!=null)
                    {
                        // The response body can be read only once, so it is kept as a string for
                        // parsing.
                        String oldVersionFromJson = response.body().string();

                        VersionResponse responseVersion = new com.google.gson.Gson().fromJson(oldVersionFromJson, VersionResponse.class);
                        ArrayList<VersionResponse.VersionItem> versionOld = responseVersion.getVersions();
                        if (versionOld != null && versionOld.size() != 0)
                        {
                            float newVersion = versionOld.get(0).getVersionCode();
                            // Only the first entry counts. For example, a code of 2.0 sets
                            // latestVersion to 2.0 and updateAvailable to true, while 1.0 leaves
                            // both unchanged.
                            if (newVersion > 1)
                            {
                                AdManager.latestVersion = newVersion;
                                AdManager.updateAvailable = true;
                            }
                        }
                    }
                }
                catch (Exception ignored)
                {

                }
            }

            // On a network failure the update fields keep their defaults.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate so that classes in secondary dex files can be loaded.
        MultiDex.install(this);

    }
}
