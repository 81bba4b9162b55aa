/*
 * Lets a tap anywhere on the notification row flip its switch; setChecked then runs the switch's
 * checked-change listener.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class NotificationClickListener implements View.OnClickListener {
    final SettingActivity activity;

    NotificationClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.notificationToggle.setChecked(!activity.notificationToggle.isChecked());
    }

}
