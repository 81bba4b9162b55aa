/*
 * Inverts the settings screen's recordOutCallToggle on each click, so the view this listener is
 * attached to also works that switch: checked becomes unchecked and back.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class RecordOutCallClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    RecordOutCallClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        this.settingActivity.recordOutCallToggle.setChecked(!this.settingActivity.recordOutCallToggle.isChecked());
    }
}
