/*
 * Stores the notification switch's new state in Prefs, then cancels the recorder's notification
 * through RecordNotifier.
 */
package com.elvovo.callrecorder;

import android.widget.CompoundButton;

import com.elvovo.callrecorder.util.RecordNotifier;

final class NotificationCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity settingActivity;

    NotificationCheckedListener(final SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        Prefs.setShowNotification(this.settingActivity, isChecked);
        // Cancel failures are ignored; the preference has already been written by then, so the new
        // setting persists either way.
        try {
            RecordNotifier.cancelNotification(this.settingActivity.context, true);
        } catch (Exception ignore) {}
    }
}
