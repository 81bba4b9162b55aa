/*
 * Saves the settings screen's allow-record switch to Prefs, then shows or hides the incoming-call
 * and outgoing-call record rows to match.
 */
package com.elvovo.callrecorder;

import android.view.View;
import android.widget.CompoundButton;

final class AllowRecordCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity settingActivity;

    AllowRecordCheckedListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        Prefs.setAllowRecord(settingActivity, isChecked);
        // Reads the flag back from Prefs instead of using isChecked, so the rows follow what was
        // actually stored.
        if (Prefs.isAllowRecord(settingActivity)) {
            settingActivity.recordInCallLayout.setVisibility(View.VISIBLE);
            settingActivity.recordOutCallLayout.setVisibility(View.VISIBLE);
        } else {
            settingActivity.recordInCallLayout.setVisibility(View.GONE);
            settingActivity.recordOutCallLayout.setVisibility(View.GONE);
        }
    }
}
