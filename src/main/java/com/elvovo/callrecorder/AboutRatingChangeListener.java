package com.elvovo.callrecorder;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

/**
 * Opens this app's store page when the user rates it on the about screen.
 */
final class AboutRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final AboutActivity activity;

    AboutRatingChangeListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Changes made from code are not the user's rating.
        if (!fromUser) {
            return;
        }
        try {
            // Any rating the user sets, even one star, opens the store page; the rating value
            // itself is not used here.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.packageName)));
        } catch (Exception e) {
            // no store app to handle the link
            e.printStackTrace();
        }
    }
}
