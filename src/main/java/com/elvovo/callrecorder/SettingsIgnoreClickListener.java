/*
 * Click handler on the settings screen that opens the ignored-numbers screen, where excluded
 * numbers are listed and can be removed.
 */
package com.elvovo.callrecorder;

import android.content.Intent;
import android.view.View;

final class SettingsIgnoreClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingsIgnoreClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, IgnoreCallActivity.class));
    }

}
