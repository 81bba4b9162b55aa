/*
 * Opens the settings screen once the interstitial ad is dismissed, so the settings item reaches
 * settings whether or not an ad was shown first.
 */
package com.elvovo.callrecorder.calllist;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.elvovo.callrecorder.SettingActivity;

final class AdClosedListener extends AdListener {
    final CallListFragment owner;

    AdClosedListener(CallListFragment callListFragment) {
        this.owner = callListFragment;
    }

    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdClosed() {
        try {
            if (this.owner.activity != null) {
                this.owner.startActivity(new Intent(this.owner.activity, SettingActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parent callback runs after the navigation attempt, even if that attempt threw and
        // was logged.
        super.onAdClosed();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
    }

}
