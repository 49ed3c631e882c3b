/*
 * Records each newly selected page on its MainActivity2 and makes sure the bottom navigation bar
 * is visible for it.
 */
package pl.valmetro.dreamtelligence.main_navi;

import android.support.v4.view.ViewPager;
import android.util.Log;

import pl.valmetro.dreamtelligence.R;

/**
 * Tracks the selected page of the main pager and updates the navigation views for it.
 *
 * @see MainActivity2 MainActivity
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity2 activity;

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int page) {
        Log.d("onPageSelected", "page: ".concat(String.valueOf(page)));
        MainActivity2.setCurrentPage(this.activity, page);
        // Page 0 goes through refreshLayout, which skips showing the bar while the views are not
        // set up; other pages show it directly, and show only acts if the bar was hidden.
        if(MainActivity2.getCurrentPage(this.activity) == 0) {
            this.activity.refreshLayout();
            return;
        }
        ((DreamNavigationBar) this.activity.findView(R.id.bottom_navigation)).show();
    }

    PageChangeListener(MainActivity2 activity) {
        super();
        this.activity = activity;
    }
}
