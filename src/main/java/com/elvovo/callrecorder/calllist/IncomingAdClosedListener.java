/*
 * Ad callbacks for the interstitial shown from the settings item. Load and failure are ignored,
 * and closing the ad opens SettingActivity, which completes the navigation the ad took the place
 * of.
 */
package com.elvovo.callrecorder.calllist;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.elvovo.callrecorder.SettingActivity;

final class IncomingAdClosedListener extends AdListener {
    final IncomingCallsFragment owner;

    IncomingAdClosedListener(IncomingCallsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdClosed() {
        // Starting an activity fails once the fragment is detached; the exception is printed and
        // the close still reaches the superclass.
        try {
            if (this.owner.mainActivity != null) {
                this.owner.startActivity(new Intent(this.owner.mainActivity, SettingActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAdClosed();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
    }

}
