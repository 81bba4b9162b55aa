/*
 * Tapping the passcode row sets the switch to the opposite of the stored Prefs flag, not of the
 * switch's current state.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class PasscodeClickListener implements View.OnClickListener {
    final SettingActivity activity;

    PasscodeClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.passwordToggle.setChecked(!Prefs.isPasscodeEnabled(activity));
    }

}
