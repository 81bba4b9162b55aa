/*
 * Writes the incoming-call recording switch straight to Prefs on each change; this listener
 * changes nothing else on the screen.
 */
package com.elvovo.callrecorder;

import android.widget.CompoundButton;

final class RecordInCallCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity settingActivity;

    RecordInCallCheckedListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        Prefs.setRecordInCall(this.settingActivity, isChecked);
    }
}
