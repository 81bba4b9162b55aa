/*
 * Ad callbacks for the important tab's interstitial: load success and failure do nothing, and
 * closing the ad opens the settings screen that the settings menu item held back while the ad
 * showed.
 */
package com.elvovo.callrecorder.calllist;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.elvovo.callrecorder.SettingActivity;

final class ImportantAdListener extends AdListener {
    final ImportantCallsFragment fragment;

    ImportantAdListener(ImportantCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClosed() {
        try {
            // Skipped when the fragment never obtained its activity.
            if (fragment.mainActivity != null) {
                fragment.startActivity(new Intent(fragment.mainActivity, SettingActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAdClosed();
    }
}
