/*
 * Pager listener that stores the selected page in MainActivity's static currentPage and then
 * notifies the activity's page listener if one is set; scroll callbacks are ignored.
 */
package com.elvovo.callrecorder;

import android.support.v4.view.ViewPager;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Set before onAction runs, so the callback already sees the new page.
        MainActivity.currentPage = position;
        if (activity.pageListener != null) {
            activity.pageListener.onAction();
        }
    }
}
