/*
 * Click handler on the settings screen that opens the about activity on top of settings, which
 * stays in the back stack.
 */
package com.elvovo.callrecorder;

import android.content.Intent;
import android.view.View;

final class OpenAboutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    OpenAboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

}
