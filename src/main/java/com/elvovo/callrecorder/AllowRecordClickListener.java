/*
 * Inverts the settings screen's allowRecordToggle on each click, so the view this listener is
 * attached to also works that switch: checked becomes unchecked and back.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class AllowRecordClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    AllowRecordClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        this.settingActivity.allowRecordToggle.setChecked(!this.settingActivity.allowRecordToggle.isChecked());
    }
}
