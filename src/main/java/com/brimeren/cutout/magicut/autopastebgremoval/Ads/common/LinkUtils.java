package com.brimeren.cutout.magicut.autopastebgremoval.Ads.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brimeren.cutout.magicut.autopastebgremoval.ui.PlayStoreHelper;

/** Opens an ad link: web links in a browser, anything else as a package's store page. */
public class LinkUtils {

    public static void openLink(Activity activity, String link) {
        if (link.startsWith("http://") || link.startsWith("https://")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } else {
            PlayStoreHelper.openPlayStore(activity, link);
        }
    }
}
