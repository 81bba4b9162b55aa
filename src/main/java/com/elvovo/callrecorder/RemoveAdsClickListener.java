package com.elvovo.callrecorder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The settings remove-ads row: opens the pro version's store page, as the pro menu item does.
 */
final class RemoveAdsClickListener implements View.OnClickListener {
    final SettingActivity activity;

    RemoveAdsClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // A fixed package id for the pro app, unlike the rate row, which uses this app's own
            // package; a failure leaves the screen as it is.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.elvovo.callrecorderpro")));
        } catch (Exception e) {
            // no store app to handle the link
            e.printStackTrace();
        }
    }
}
