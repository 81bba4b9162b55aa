/*
 * Supplies the main screen's pager with a new fragment and a localized title for each of the four
 * positions. getItem and getPageTitle use the same position mapping, so each tab label matches its
 * fragment.
 */
package com.elvovo.callrecorder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvovo.callrecorder.MainActivity;
import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.calllist.OutgoingCallsFragment;
import com.elvovo.callrecorder.calllist.CallListFragment;
import com.elvovo.callrecorder.calllist.ImportantCallsFragment;
import com.elvovo.callrecorder.calllist.IncomingCallsFragment;

/**
 * The main screen's four tabs. Each fragment fixes its own list mode: all, incoming, outgoing
 * and important.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the switch cases below (positions 0 to 3); a larger count would fall to the
     * default case and repeat the all-calls tab.
     */
    private static final int PAGE_COUNT = 4;

    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new IncomingCallsFragment();
            case 2:
                return new OutgoingCallsFragment();
            case 3:
                return new ImportantCallsFragment();
            // Position 0, and any position outside 1 to 3, gives the all-calls list.
            default:
                return new CallListFragment();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 1:
                return activity.getString(R.string.tab_incoming);
            case 2:
                return activity.getString(R.string.tab_outgoing);
            case 3:
                return activity.getString(R.string.tab_important);
            // Same default as getItem, so position 0 gets the all-calls title.
            default:
                return activity.getString(R.string.tab_all);
        }
    }
}
