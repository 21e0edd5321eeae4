/*
 * Home screen that lets the user pick an image, crop it and pass the crop to the eraser screen,
 * while also showing rotating promo items and third-party ads. onStart fetches the home ad list
 * over the network into the shared static AdStore.response and writes the raw JSON to a cache
 * file. When the request fails, or there is no network, it reads that file back instead. onResume
 * and onPause start and stop a handler-driven rotation (rotateTask) through the circle-ad list
 * using adPosition, while showAd and clicks on imgAd step the shared AdManager.bannerAdCount.
 * Picking runs through CropImage: the picker result may detour through a storage permission
 * request before startCrop, and a successful crop result is forwarded.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig.AdManager;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig.AppController;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.common.LinkUtils;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.network.NetworkReceiver;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.ApiInterface;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.RetrofitClient;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.model.AdsResponse;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.model.VersionResponse;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.storage.AdFileStorage;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.storage.AdStore;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.views.CircleImageView;
import com.brimeren.cutout.magicut.autopastebgremoval.ui.ExitAppDialog;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Picked image held while the read-storage permission request is outstanding;
     * onRequestPermissionsResult crops it if the permission is granted.
     */
    private Uri pendingUri;
    /**
     * Same object as this, set in onCreate and used as the context for Glide loads and opening
     * links.
     */
    private MainActivity activity;

    private RelativeLayout adContainer, nativeAdContainer;
    private ImageView adImage;

    ImageView startButton,myWorkButton,rateButton,shareButton,promoImage;
    PromoLoader promoLoader;
    RelativeLayout adsLayout,promoLayout;
    private CircleImageView promoButtonImage;
    private TextView promoButtonText;
    private AlertDialog updateDialog;

    /**
     * Index into the circle-ad list for the promo button, advanced by rotateTask and wrapped to 0
     * at the list size. It starts at 0, so onCreate shows the first entry. It is separate from
     * AdManager.bannerAdCount, which drives adImage.
     */
    private int adPosition = 0;

    /**
     * A Handler built with no arguments uses the looper of the thread creating the activity, the
     * main thread, so rotateTask runs there and can touch views.
     */
    private final Handler handler = new Handler();
    /**
     * True while a rotateTask chain is scheduled; onResume checks it so a second chain is not
     * posted, and rotateTask stops re-posting once onPause clears it.
     */
    private boolean rotating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        // The static flag is cleared before the splash ad is shown, so the splash appears once per
        // time the flag is set rather than on every recreation of this activity.
        if (AdManager.adsEnabled) {
            AdManager.adsEnabled = false;
            AdManager.showSplashAd(activity, savedInstanceState);
        }
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppController.loadInterstitial();

        promoLoader = new PromoLoader(this);
        adsLayout = findViewById(R.id.rl_ads);

        startButton = findViewById(R.id.iv_start);
        myWorkButton = findViewById(R.id.iv_mywork);
        rateButton = findViewById(R.id.iv_rate);
        shareButton = findViewById(R.id.share);

        nativeAdContainer = findViewById(R.id.adView);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image chooser; its result returns to onActivityResult under
                // PICK_IMAGE_CHOOSER_REQUEST_CODE.
                CropImage.startPickImageActivity(MainActivity.this);
            }
        });

        myWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyWork.class);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String shareMessage = "\nLet me recommend you this application\n\n";
                // The shared text is the recommendation line followed by the app's store page
                // address, built from its package id.
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id="
                        + "com.brimeren.cutout.magicut.autopastebgremoval";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.brimeren.cutout.magicut.autopastebgremoval"));
                startActivity(browserIntent);
            }
        });

        promoLayout = findViewById(R.id.llPromo);
        promoLayout.setOnClickListener(this);
        promoButtonText = findViewById(R.id.promo_button_text);
        promoButtonImage = findViewById(R.id.promo_button_image);
        promoImage = findViewById(R.id.imgPromoAd);

        // The promo button starts on entry adPosition (0) when the cached response has at least
        // one circle ad. Otherwise the promo views are hidden, with adsLayout set INVISIBLE rather
        // than GONE so it keeps its space in the layout.
        if (AdStore.response != null && AdStore.response.getCircleAds() != null && AdStore.response.getCircleAds().size()!=0) {
            String promo_button_image = "http://promo.example/" + AdStore.response.getCircleAds().get(adPosition).getIcon();
            Glide.with(getApplicationContext()).load(promo_button_image).into(promoButtonImage);
            String promo_button_text = AdStore.response.getCircleAds().get(adPosition).getName();
            promoButtonText.setText(promo_button_text);
        }else {
            promoLayout.setVisibility(View.GONE);
            adsLayout.setVisibility(View.INVISIBLE);
            promoImage.setVisibility(View.GONE);
        }

        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);

        adContainer = findViewById(R.id.llAdView);
        adImage = findViewById(R.id.imgAd);
        adImage.setOnClickListener(this);

        // The two listeners below chain zoom-in, zoom-out, zoom-in without end, so adContainer
        // keeps pulsing for as long as the activity lives.
        adContainer.startAnimation(zoomInAnimation);

        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adContainer.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adContainer.startAnimation(zoomInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The ad chain starts at its first stage only when a network is available. Any exception
        // is swallowed, leaving the screen without a native ad.
        try {
            if (NetworkReceiver.isNetworkAvailable()) {
                loadNativeAd(true, false);
            }else {
                nativeAdContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // showAd runs on every resume with a network, so each return to this screen advances
            // bannerAdCount by one.
            if (NetworkReceiver.isNetworkAvailable() && AdStore.response != null && AdStore.response.getCircleAds() != null && AdStore.response.getCircleAds().size() > 0) {
                showAd();
            } else {
                adContainer.setVisibility(View.GONE);
            }

            if (AdStore.response != null && !rotating && AdStore.response.getCircleAds() != null && AdStore.response.getCircleAds().size()!=0) {
                // Both removals run before posting, so at most one rotateTask is queued;
                // removeCallbacksAndMessages(null) also drops anything else posted on this
                // handler. The first run fires after 4000 ms.
                handler.removeCallbacks(rotateTask);
                handler.removeCallbacksAndMessages(null);
                rotating = true;
                handler.postDelayed(rotateTask, 4000);
            }
        } catch (Exception e) {

        }
        // VersionResponse.updateDialogShown is set once the dialog has been shown, so it appears
        // at most once while that flag stays true.
        if (AdManager.updateAvailable){
            if(!VersionResponse.updateDialogShown )
                showUpdateDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callbacks and clearing rotating together lets the next onResume post a
        // fresh chain.
        if (AdStore.response != null && AdStore.response.getCircleAds() != null && AdStore.response.getCircleAds().size()!= 0){
            handler.removeCallbacks(rotateTask);
            handler.removeCallbacksAndMessages(null);
            rotating = false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // If the chosen Uri needs read-storage permission, it is saved in pendingUri and requested
        // with code 0; otherwise cropping starts at once.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            boolean requirePermissions = CropImage.isReadExternalStoragePermissionsRequired(this, imageUri);
            if (requirePermissions) {
                pendingUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                startCrop(imageUri);
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // On success the cropped result goes to EraserActivity under the "imageUri" extra. A
            // crop error shows an error toast, and any other result code is ignored.
            if (resultCode == RESULT_OK) {
                Intent intent =new Intent(MainActivity.this,EraserActivity.class);
                intent.putExtra("imageUri",result.getUri());
                startActivity(intent);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cropping resumes only for a saved Uri and a granted first permission. An empty
        // grantResults, as when the request is interrupted, or a denial shows the toast.
        // requestCode is not checked; this activity only requests code 0.
        if (pendingUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCrop(pendingUri);
        } else {
            Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }

    private void startCrop(Uri imageUri) {
        // Launches the crop screen with guidelines on and multi-touch enabled; its result returns
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(true).start(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (NetworkReceiver.isNetworkAvailable()) {
            ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
            // The request is keyed by this app's package name. Retrofit on Android delivers these
            // callbacks on the main thread, which is why they can update views directly.
            Call<ResponseBody> call = apiInterface.getHomeAdsData(getPackageName());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            // A response body can be read only once, so the text is kept in
                            // jsonString for both parsing and caching.
                            String jsonString = response.body().string();
                            Gson gson = new Gson();
                            AdStore.response = gson.fromJson(jsonString, AdsResponse.class);
                            if (AdStore.response != null) {
                                // Only a non-null parse reaches the file write below, so a reply
                                // that parses to null does not overwrite the last good cache.
                                setAdsCache();
                                if (AdStore.response.getCircleAds() != null && AdStore.response.getCircleAds().size() > 0) {
                                    showAd();
                                } else {
                                    adContainer.setVisibility(View.GONE);
                                }
                                AdFileStorage.writeToFile(AdFileStorage.getHomeAdFile(MainActivity.this), jsonString);
                            } else {
                                loadCachedAds();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure reading or parsing the body, including malformed JSON, falls
                        // back to the cached copy. A null body does nothing at all: no cache is
                        // read and AdStore.response keeps its old value.
                        e.printStackTrace();
                        loadCachedAds();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        t.printStackTrace();
                    } catch (Exception e) {
                    }
                    // A network failure also falls back to the file cache.
                    loadCachedAds();
                }
            });
        } else {
            // Offline, the circle banner is hidden, but the cache still fills AdStore. Because
            // onStart runs before onResume, onResume's rotation can start from that cached data.
            adContainer.setVisibility(View.GONE);
            loadCachedAds();
        }
    }

    /**
     * Rebuilds AdStore from the file onStart writes, so the ad lists survive restarts without a
     * network.
     */
    private void loadCachedAds() {
        BufferedReader br = null;
        try {
            // A missing file leaves AdStore.response as it was.
            br = new BufferedReader(new FileReader(AdFileStorage.getHomeAdFile(MainActivity.this)));
            StringBuilder out = new StringBuilder();
            String line = null;
            try {
                line = br.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The loop ends when readLine returns null at end of file.
            while (line != null) {
                out.append(line);
                out.append("\n");
                try {
                    line = br.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Gson gson = new Gson();
            // The lines are rejoined with newlines before parsing. An empty file makes Gson return
            // null, which clears AdStore.response.
            AdStore.response = gson.fromJson(out.toString(), AdsResponse.class);

            if (AdStore.response != null) {
                setAdsCache();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // br stays null when opening the file failed, so close runs only for a reader that was
            // actually opened.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The caller must have set AdStore.response. A null or empty details list keeps the
     * previous AdStore.ads instead of clearing it.
     */
    private void setAdsCache() {
        if (AdStore.response.getAdsDetails() != null && AdStore.response.getAdsDetails().size() != 0) {
            AdStore.ads = AdStore.response.getAdsDetails();
        }
    }


    /**
     * Steps the shared bannerAdCount before loading, wrapping when it reaches the list size.
     * Starting from 0 with 3 ads, successive calls show entries 1, 2, 0. With one ad, 0 becomes 1,
     * which equals the size, so it wraps back to 0. Callers check that AdStore.response and its
     * circle list are non-null and non-empty.
     */
    private void showAd() {
        AdManager.bannerAdCount++;
        if (AdManager.bannerAdCount == AdStore.response.getCircleAds().size()) {
            AdManager.bannerAdCount = 0;
        }
        adContainer.setVisibility(View.VISIBLE);
        String banner_image = "http://promo.example/" + AdStore.response.getCircleAds().get(AdManager.bannerAdCount).getIcon();
        // Glide.with(activity) ties this load to the activity's lifecycle, unlike the promo button
        // loads, which use the application context.
        Glide.with(activity).load(banner_image).into(adImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With a network and circle ads, this advances bannerAdCount modulo the list size
            // (size 3: 2 becomes 0) and opens the link of the entry currently on the promo button,
            // at adPosition. Without a network the click does nothing.
            case R.id.llPromo:
                if (NetworkReceiver.isNetworkAvailable()) {
                    if (AdStore.response != null && AdStore.response.getCircleAds() != null && AdStore.response.getCircleAds().size()!=0) {
                        AdManager.bannerAdCount = (AdManager.bannerAdCount + 1) % AdStore.response.getCircleAds().size();
                        LinkUtils.openLink(MainActivity.this, AdStore.response.getCircleAds().get(adPosition).getLink());
                    }  else {
                        Toast.makeText(MainActivity.this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // Opens the link of the entry at bannerAdCount, then steps the counter with the same
            // wrap as showAd. The image is not reloaded here, so the next showAd moves one step
            // further. Any exception, such as a null response, is printed and the click ignored.
            case R.id.imgAd:
                try {
                    LinkUtils.openLink(activity, AdStore.response.getCircleAds().get(AdManager.bannerAdCount).getLink());
                    AdManager.bannerAdCount++;
                    if (AdManager.bannerAdCount == AdStore.response.getCircleAds().size()) {
                        AdManager.bannerAdCount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    // Tries a native ad first, then an AdMob rectangle, then a native banner ad.
    private void loadNativeAd(boolean nativeAd, boolean banner) {
        try {
            // The flags pick the stage: nativeAd true gives the native ad, then banner true gives
            // the medium rectangle, and both false give the native banner. Each failure listener
            // calls back with the next stage's flags; the native banner stage has no fallback.
            if (nativeAd) {
                // The white fill with a 2-pixel blue border frames only the native ad; the later
                // stages reset the background to null.
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.WHITE);
                shape.setStroke(2, 0xFF4267B2);
                nativeAdContainer.setBackground(shape);
                AdManager.loadNativeAd(MainActivity.this, nativeAdContainer, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadNativeAd(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

            }
            else if (banner) {
                nativeAdContainer.setBackground(null);
                // The rectangle view returned by AdManager is added into nativeAdContainer, and a
                // load failure falls through to the native banner stage.
                nativeAdContainer.addView(AdManager.loadAdMobMediumRectangle(MainActivity.this, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadNativeAd(false, false);
                    }
                }));
            }
            else {
                nativeAdContainer.setBackground(null);
                AdManager.loadNativeBannerAd(MainActivity.this, nativeAdContainer, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    // Shows the next promo ad every four seconds while the activity is in front.
    private final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // A false flag ends the chain here without re-posting.
            if (rotating) {
                // With 3 ads, adPosition cycles 0, 1, 2, 0. A null or empty list resets it to 0.
                // AdStore.response itself must be non-null; onResume only starts the chain when it
                // is.
                adPosition++;
                if (AdStore.response.getCircleAds() == null || AdStore.response.getCircleAds().size() == 0) {
                    adPosition = 0;
                } else if (adPosition == AdStore.response.getCircleAds().size()) {
                    adPosition = 0;
                }
                if (AdStore.response.getCircleAds() != null && AdStore.response.getCircleAds().size() != 0) {
                    try {
                        // Each run makes the promo views visible again, undoing onCreate's hiding
                        // when the list was empty at creation and was filled later by onStart's
                        // fetch.
                        promoLayout.setVisibility(View.VISIBLE);
                        promoImage.setVisibility(View.VISIBLE);
                        adsLayout.setVisibility(View.VISIBLE);
                        String banner_image = "http://promo.example/" + AdStore.response.getCircleAds().get(adPosition).getIcon();
                        Glide.with(getApplicationContext()).load(banner_image).into(promoButtonImage);
                        String promo_button_text = AdStore.response.getCircleAds().get(adPosition).getName();
                        promoButtonText.setText(promo_button_text);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    adsLayout.setVisibility(View.INVISIBLE);
                }
                // Later runs are posted on handler too, so onPause's removeCallbacks ends the chain.
                handler.postDelayed(this,4000);
            }
        }
    };

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title shows AdManager.latestVersion, and the message comes from a string resource.
        builder.setTitle("New Version " + AdManager.latestVersion + " Available");
        builder.setMessage(this.getResources().getString(R.string.getUpdateData));
        builder.setPositiveButton("Update", (dialog, which) -> onUpdateClick(dialog, which));
        builder.setNegativeButton("No Thanks", (dialog, which) -> onNoThanksClick(dialog, which));
        try {
            updateDialog = builder.create();
            // The dialog is built here but shown through runOnUiThread, which runs
            // showUpdateDialogNow at once when already on the main thread.
            runOnUiThread(this::showUpdateDialogNow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUpdateClick(DialogInterface dialog, int which) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        // Passes getPackageName() to LinkUtils.openLink rather than a full address.
        LinkUtils.openLink(activity, getPackageName());
    }


    /**
     * Only closes the dialog; updateDialogShown is already true, so onResume does not show it
     * again.
     */
    private void onNoThanksClick(DialogInterface dialog, int which) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }

    private void showUpdateDialogNow() {
        if (updateDialog != null) {
            updateDialog.show();
            // The flag is set only after show, so if create failed and updateDialog stayed null,
            // the next onResume tries again.
            VersionResponse.updateDialogShown = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog appears only when online and when setAdsCache has stored a details list;
        // otherwise the default back behavior finishes the activity.
        if (NetworkReceiver.isNetworkAvailable() && AdStore.ads != null) {
            new ExitAppDialog(this).show();
        } else {
            super.onBackPressed();
        }
    }
}
