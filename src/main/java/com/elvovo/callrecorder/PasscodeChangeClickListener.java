/*
 * Opens the passcode editor in change mode, passing passcode_action_change under the same action
 * extra key that the passcode switch uses for its create and destroy requests.
 */
package com.elvovo.callrecorder;

import android.content.Intent;
import android.view.View;

final class PasscodeChangeClickListener implements View.OnClickListener {
    final SettingActivity activity;

    PasscodeChangeClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, EditPassCodeActivity.class);
        intent.putExtra("action", "passcode_action_change");
        activity.startActivity(intent);
    }
}
