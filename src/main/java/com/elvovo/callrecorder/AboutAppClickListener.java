/*
 * Each tap is forwarded to AppHelper.showMoreApps with the context field held by the about screen.
 */
package com.elvovo.callrecorder;

import android.view.View;

import com.banana.lib.AppHelper;

/**
 * The about screen's new-app link: shows the publisher's other apps.
 */
final class AboutAppClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutAppClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(View v) {
        // Any exception from the helper is printed and swallowed, so it never leaves the click
        // handler.
        try {
            AppHelper.showMoreApps(this.activity.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
