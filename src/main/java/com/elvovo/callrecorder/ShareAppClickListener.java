/*
 * Shares a store link to this app through the system chooser. It builds plain-text share text from
 * the package name, puts the app name in the subject and the chooser title, and lets the user pick
 * the target app.
 */
package com.elvovo.callrecorder;

import android.content.Intent;
import android.view.View;

final class ShareAppClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ShareAppClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The package name comes from the application context, so the link always names this
        // installed package.
        String shareBody = "The best app for call recorder https://play.google.com/store/apps/details?id=" +
                activity.context.getApplicationContext().getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.context.getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.app_name)));
    }

}
