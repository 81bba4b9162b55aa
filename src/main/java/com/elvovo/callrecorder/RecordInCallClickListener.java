/*
 * Inverts the settings screen's recordInCallToggle on each click, so the view this listener is
 * attached to also works that switch: checked becomes unchecked and back.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class RecordInCallClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    RecordInCallClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        this.settingActivity.recordInCallToggle.setChecked(!this.settingActivity.recordInCallToggle.isChecked());
    }
}
