// Stand-in for the Google Mobile Ads InterstitialAd: loads at once, shows nothing, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * loadAd marks the ad loaded and reports onAdLoaded later on the main thread, to whichever
 * listener is set when the report runs. show spends a loaded ad and, as nothing is displayed,
 * reports onAdClosed straight away; on an unloaded ad it does nothing.
 */
public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** No real ads are served, so the unit id is not needed for anything. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.listener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (current != null) {
                    current.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * onAdClosed runs inside this call; the real ad reports it after the user closes it.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdListener current = listener;
        if (current != null) {
            current.onAdClosed();
        }
    }
}
