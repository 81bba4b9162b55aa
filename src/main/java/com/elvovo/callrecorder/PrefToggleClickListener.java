package com.elvovo.callrecorder;

import android.view.View;

/**
 * Sets the switch from the saved flag, not its current state, so the change listener sees the
 * stored opposite.
 */
final class PrefToggleClickListener implements View.OnClickListener {
    final SettingActivity activity;

    PrefToggleClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.passwordToggle.setChecked(!Prefs.isPasscodeEnabled(activity));
    }

}
