/*
 * Makes the playback screen's banner ad view visible once an ad loads, then passes the event on to
 * the base listener.
 */
package com.elvovo.callrecorder;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class FilePlayAdListener extends AdListener {
    final FilePlayActivity filePlayActivity;

    FilePlayAdListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onAdLoaded() {
        filePlayActivity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
