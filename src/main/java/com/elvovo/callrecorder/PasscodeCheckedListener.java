/*
 * Passcode switch listener that opens the passcode editor with a create-new action when switched
 * on and a destroy action when switched off.
 */
package com.elvovo.callrecorder;

import android.content.Intent;
import android.widget.CompoundButton;

final class PasscodeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PasscodeCheckedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches only start the editor; nothing here writes the enabled flag or the
        // passcode in Prefs.
        if (isChecked) {
            Intent intent = new Intent(activity, EditPassCodeActivity.class);
            intent.putExtra("action", "passcode_action_create_new");
            activity.startActivity(intent);
            return;
        }
        Intent intent = new Intent(activity, EditPassCodeActivity.class);
        intent.putExtra("action", "passcode_action_destroy");
        activity.startActivity(intent);
    }

}
