// Stand-in for Trinea's AutoScrollViewPager (not served): a ViewPager that turns to the next page on a timer.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::scrollOnce;
    private long interval = 1500;
    private boolean cycle = true;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    /**
     * Unlike the library, the timer here ends when no move is possible: no pages, or the last page
     * without cycle.
     */
    private void scrollOnce() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        int page = getCurrentItem() + 1;
        if (page < count) setCurrentItem(page, true);
        else if (cycle && count > 0) setCurrentItem(0, true);
        else return;
        handler.postDelayed(next, interval);
    }
}
