/*
 * Ad listener that makes the main activity's ad banner visible only once an ad has loaded, then
 * runs the base listener's own handling.
 */
package com.elvovo.callrecorder;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdLoadedListener extends AdListener {
    final MainActivity activity;

    AdLoadedListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
