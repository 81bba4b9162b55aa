/*
 * Listener for the audio source dialog: stores the chosen source in Prefs, refreshes the settings
 * label from the stored value and dismisses the dialog.
 */
package com.elvovo.callrecorder;

import android.app.Dialog;
import android.widget.RadioGroup;

final class AudioSourceDialogListener implements RadioGroup.OnCheckedChangeListener {
    final SettingActivity activity;
    private final Dialog dialog;

    AudioSourceDialogListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only rad_mic stores 0; any other checked id stores 1, which is also the Prefs default.
        if (checkedId == R.id.rad_mic) {
            Prefs.setAudioSource(activity, 0);
        } else {
            Prefs.setAudioSource(activity, 1);
        }

        activity.updateSourceLabel(Prefs.getAudioSource(activity));
        dialog.dismiss();
    }

}
