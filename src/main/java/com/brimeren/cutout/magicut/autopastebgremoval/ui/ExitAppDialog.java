/*
 * Builds an exit confirmation dialog that shows either a prompt to rate the app or a card for one
 * ad from the shared AdStore list. The constructor builds the AppDialog and uses stored
 * preferences to choose between the rating panel and the ad pager. It then takes the next ad from
 * the shared AdManager.nativeAdCount cursor and calls loadItems, which fills items and queues
 * setupPager on the pager. Callers construct the dialog and then call show. AdStore.ads must hold
 * at least one ad first, since get on an empty list throws.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig.AdManager;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.model.AdsResponse;
import com.brimeren.cutout.magicut.autopastebgremoval.Ads.storage.AdStore;
import com.brimeren.cutout.magicut.autopastebgremoval.R;

import java.util.ArrayList;
import java.util.List;

public class ExitAppDialog {

  private Activity activity;
  private AdsResponse.AppDetails currentAd;
  private AutoScrollViewPager pager;
  public AppDialog dialog;
  private AdPagerAdapter adapter;
  private View reviewLayout;
  public List<AdItem> items;

  public ExitAppDialog(Activity activity) {
    this.activity = activity;
    this.dialog = new AppDialog.Builder(activity).customView(R.layout.dialog_exit_app, false)
        .positiveText(R.string.dialog_exit)
        .negativeText(R.string.dialog_cancel)
        .positiveColorRes(R.color.red_popup)
        .negativeColorRes(R.color.colorAccent)
        .titleColorRes(R.color.md_material_blue_600)
        .callback(new AppDialog.ButtonCallback() {

          // Exit sends an ACTION_MAIN intent with CATEGORY_HOME to open the launcher, then
          // finishes this activity.
          @Override
          public void onPositive(AppDialog dialog) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // The home screen is brought forward before this activity finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ExitAppDialog.this.activity.startActivity(intent);
            activity.finish();
          }

          @Override
          public void onNegative(AppDialog dialog) {
            dialog.cancel();
          }
        })
        .build();

    View dialogView = dialog.getCustomView();
    reviewLayout = dialogView.findViewById(R.id.rlReviewApp);
    pager = dialogView.findViewById(R.id.view_pager);
    // The review panel starts hidden and becomes visible only on the branch below where the count
    // is zero and the app is not yet rated.
    reviewLayout.setVisibility(View.GONE);
    // A stored count above zero grows by one each time the dialog is built and skips the rating
    // prompt. At zero, the rated_app flag decides whether to prompt.
    int openCount = PreferenceUtils.getInt(activity, "open_exit_app_rating", 0);
    if (openCount > 0) {
      openCount++;
      PreferenceUtils.setInt(activity, "open_exit_app_rating", openCount);
    } else {
      boolean isRated = PreferenceUtils.getBoolean(activity, "rated_app", false);
      if (!isRated) {
        // ask for a rating instead of showing the ad pager
        pager.setVisibility(View.GONE);
        reviewLayout.setVisibility(View.VISIBLE);
        TextView txtReview = dialogView.findViewById(R.id.tvHelpRateAppTip);
        txtReview.setText(activity.getString(R.string.app_name) + "!");
        // Tapping the store button marks the app rated so later dialogs skip this prompt. It then
        // opens the Play Store page for this package and finishes the activity.
        dialogView.findViewById(R.id.playstore).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            PreferenceUtils.setBoolean(activity, "rated_app", true);
            Toast.makeText(activity,
                "Thanks you very much! Please scroll down and review in Google Play^^",
                Toast.LENGTH_SHORT).show();
            PlayStoreHelper.openPlayStore(activity, activity.getPackageName());
            activity.finish();
          }
        });
        final RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
          @Override
          public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            PreferenceUtils.setBoolean(activity, "rated_app", true);
            // Every rating change marks the app rated, but only ratings above 3, such as 4 or 5
            // stars, open the store and finish the activity. A rating of 3 or less leaves the
            // dialog open.
            if (rating > 3) {
              Toast.makeText(activity,
                  "Thanks you very much! Please scroll down and review in Google Play^^",
                  Toast.LENGTH_SHORT).show();
              PlayStoreHelper.openPlayStore(activity, activity.getPackageName());
              activity.finish();
            }
          }
        });
      }
    }

    items = new ArrayList<>();
    // take the next ad in turn, wrapping around at the end of the list
    if (AdManager.nativeAdCount >= AdStore.ads.size()) {
      AdManager.nativeAdCount = 0;
    }
    // With 3 ads and a cursor of 2, ad 2 is shown and the cursor becomes 3; that exceeds 2, so it
    // resets to 0. A stale cursor of 5 is reset to 0 before the read instead.
    currentAd = AdStore.ads.get(AdManager.nativeAdCount);
    AdManager.nativeAdCount++;
    if (AdManager.nativeAdCount > (AdStore.ads.size() - 1)) {
      AdManager.nativeAdCount = 0;
    }

    loadItems();
  }

  public void show() {
    dialog.show();
  }

  /**
   * Rebuilds items with at most one card for currentAd. The icon and banner names are appended to
   * a fixed host prefix, and the store link is built from the package name.
   */
  private void loadItems() {
    items = new ArrayList<>();

    AdItem adsCard = new AdItem();
    adsCard.name = currentAd.getAppName();
    adsCard.iconUrl = "http://cdn.example/" + currentAd.getAppIcon();
    adsCard.description = currentAd.getDescription();
    adsCard.downloads = currentAd.getDownload();
    adsCard.rating = currentAd.getRating();
    adsCard.bannerUrl = "http://cdn.example/" + currentAd.getBanner();
    adsCard.storeUrl = "https://play.google.com/store/apps/details?id=" + currentAd.getAppPackage();
    adsCard.packageName = currentAd.getAppPackage();

    // An ad whose package name contains this app's own package name is dropped, which leaves items
    // empty; a null package name is kept.
    if (adsCard.packageName == null || !adsCard.packageName.contains(activity.getPackageName())) {
      items.add(adsCard);
    }

    // Queues the pager setup through post instead of running it inline, so it runs after the
    // constructor has returned.
    pager.post(() -> setupPager());
  }

  private void setupPager() {
    // The adapter receives the items list built in loadItems, which may be empty.
    adapter = new AdPagerAdapter(activity, items);
    pager.setAdapter(adapter);
    pager.startAutoScroll();
    pager.setCycle(true);
    // Auto-scroll cycles through the items, switching every 2000 ms.
    pager.setInterval(2000);
  }
}
