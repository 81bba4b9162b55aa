package com.elvovo.callrecorder;

import android.view.View;

/**
 * Hands the tap to SettingActivity.showFileTypeDialog, which holds the actual logic for this control.
 */
final class FileTypeClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    FileTypeClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        // The call is static, so the held activity is passed in; the listener keeps no state of
        // its own.
        SettingActivity.showFileTypeDialog(this.settingActivity);
    }
}
