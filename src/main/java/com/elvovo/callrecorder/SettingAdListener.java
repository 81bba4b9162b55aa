/*
 * Makes the settings screen's banner ad view visible once an ad loads, then passes the event on to
 * the base listener.
 */
package com.elvovo.callrecorder;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class SettingAdListener extends AdListener {
    final SettingActivity settingActivity;

    SettingAdListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onAdLoaded() {
        settingActivity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
