// Stand-in for the Google Mobile Ads banner AdView: a light-grey box saying "Ad", no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * loadAd reports onAdLoaded to the listener set at that time, later on the main thread.
 * destroy drops any report still pending and ignores later loads.
 */
public final class AdView extends FrameLayout {
    private static final int BANNER_HEIGHT_DP = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        label.setMinHeight((int) (BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdListener(AdListener adListener) {
        this.listener = adListener;
    }

    /**
     * Always reports onAdLoaded and ignores the request; the real AdView fetches over the network
     * and can report onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (!destroyed && current != null) {
                    current.onAdLoaded();
                }
            }
        });
    }

    /** Nothing refreshes in the background, so there is nothing to pause. */
    public void pause() {
    }

    /** Counterpart of pause: nothing to restart. */
    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
