/*
 * Passes the about activity's context to AppHelper.handleAboutClick when the clicked view is
 * tapped.
 */
package com.elvovo.callrecorder;

import android.view.View;

import com.banana.lib.AppHelper;

final class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    public final void onClick(View v) {
        AppHelper.handleAboutClick(this.activity.context);
    }
}
