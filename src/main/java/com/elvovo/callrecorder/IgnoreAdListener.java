/*
 * Makes the ignore-list screen's banner visible once an ad has loaded, then runs the AdListener
 * default.
 */
package com.elvovo.callrecorder;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class IgnoreAdListener extends AdListener {
    final IgnoreCallActivity activity;

    IgnoreAdListener(IgnoreCallActivity ignoreCallActivity) {
        this.activity = ignoreCallActivity;
    }

    public final void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
