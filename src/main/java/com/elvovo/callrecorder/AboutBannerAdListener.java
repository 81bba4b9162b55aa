/*
 * Reveals the About screen's banner ad view once an ad has loaded, then passes the event on to the
 * base listener.
 */
package com.elvovo.callrecorder;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AboutBannerAdListener extends AdListener {
    final AboutActivity aboutActivity;

    AboutBannerAdListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public final void onAdLoaded() {
        aboutActivity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
