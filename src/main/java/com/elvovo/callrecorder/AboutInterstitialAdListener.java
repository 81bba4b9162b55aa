/*
 * Ad listener for the About screen's interstitial ad, in which load success and load failure are
 * both ignored.
 */
package com.elvovo.callrecorder;

import com.google.android.gms.ads.AdListener;

final class AboutInterstitialAdListener extends AdListener {
    final AboutActivity aboutActivity;

    AboutInterstitialAdListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public final void onAdClosed() {
        // On close, the activity's interstitial is shown again only when it exists and reports
        // loaded, so a null or unloaded ad is skipped.
        if (aboutActivity.interstitialAd != null && aboutActivity.interstitialAd.isLoaded()) {
            aboutActivity.interstitialAd.show();
        }
        super.onAdClosed();
    }
}
