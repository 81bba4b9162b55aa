package com.elvovo.callrecorder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The settings rate row: opens this app's store page.
 */
final class RateClickListener implements View.OnClickListener {
    final SettingActivity activity;

    RateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Uses the running package name, so the link follows the application id; without a
            // store app the tap does nothing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            // no store app to handle the link
            e.printStackTrace();
        }
    }
}
