/*
 * Feeds a ViewPager one inflated page per AdItem, in list order. instantiateItem builds and
 * attaches the page, loads its banner and icon through Glide, and returns the page itself as the
 * key that isViewFromObject and destroyItem rely on.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.ui;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.common.LinkUtils;
import com.brimeren.cutout.magicut.autopastebgremoval.R;
import com.bumptech.glide.Glide;

import java.util.List;

/** One page per ad card; tapping a page opens the ad's store link. */
public class AdPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<AdItem> items;

    public AdPagerAdapter(Activity activity, List<AdItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdItem item = items.get(position);
        // Inflated without attaching, so the container's layout params apply; the page is added by
        // hand below, as PagerAdapter expects of instantiateItem.
        View page = LayoutInflater.from(activity).inflate(R.layout.page_ad, container, false);
        Glide.with(activity).load(item.bannerUrl).into((ImageView) page.findViewById(R.id.ad_banner));
        Glide.with(activity).load(item.iconUrl).into((ImageView) page.findViewById(R.id.ad_icon));
        ((TextView) page.findViewById(R.id.ad_name)).setText(item.name);
        ((TextView) page.findViewById(R.id.ad_description)).setText(item.description);
        ((TextView) page.findViewById(R.id.ad_rating)).setText(item.rating);
        ((TextView) page.findViewById(R.id.ad_downloads)).setText(item.downloads);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is captured for each page, so each page opens its own store link.
                LinkUtils.openLink(activity, item.storeUrl);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view that instantiateItem returned, so removing it undoes that
        // addView.
        container.removeView((View) object);
    }
}
