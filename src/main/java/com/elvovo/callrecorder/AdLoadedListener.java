package com.elvovo.callrecorder;

import com.google.android.gms.ads.AdListener;

/**
 * Reveals the banner only after an ad has loaded, so an empty ad slot is never shown.
 */
final class AdLoadedListener extends AdListener {
    final MainActivity activity;

    AdLoadedListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        // 0 is View.VISIBLE.
        activity.adView.setVisibility(0);
        super.onAdLoaded();
    }
}
