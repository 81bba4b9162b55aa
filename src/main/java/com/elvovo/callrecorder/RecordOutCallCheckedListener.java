/*
 * Saves the outgoing-call recording switch to Prefs, then reads the flag back and logs it under
 * the Check tag, showing what was stored.
 */
package com.elvovo.callrecorder;

import android.util.Log;
import android.widget.CompoundButton;

final class RecordOutCallCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    RecordOutCallCheckedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.setRecordOutCall(activity, isChecked);
        Log.d("Check", String.valueOf(Prefs.isRecordOutCall(activity)));
    }

}
