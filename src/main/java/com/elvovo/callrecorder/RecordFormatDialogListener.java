/*
 * Listener for the file format dialog that maps the checked button to a code from 1 to 6, stores
 * it in Prefs, refreshes the settings label from the stored value and dismisses the dialog.
 */
package com.elvovo.callrecorder;

import android.app.Dialog;
import android.widget.RadioGroup;

final class RecordFormatDialogListener implements RadioGroup.OnCheckedChangeListener {
    final SettingActivity activity;
    private final Dialog dialog;

    RecordFormatDialogListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rad_3gp) {
            Prefs.setRecordFormat(activity, 1);
        } else if (checkedId == R.id.rad_mpg) {
            Prefs.setRecordFormat(activity, 2);
        } else if (checkedId == R.id.rad_amr) {
            Prefs.setRecordFormat(activity, 3);
        } else if (checkedId == R.id.rad_mp3) {
            Prefs.setRecordFormat(activity, 4);
        } else if (checkedId == R.id.rad_ogg) {
            Prefs.setRecordFormat(activity, 5);
        } else if (checkedId == R.id.rad_wav) {
            Prefs.setRecordFormat(activity, 6);
        } else {
            // Any id not matched above stores 4, the mp3 code, which differs from the Prefs
            // default of 3.
            Prefs.setRecordFormat(activity, 4);
        }
        activity.updateExtensionLabel(Prefs.getRecordFormat(activity));
        dialog.dismiss();
    }
}
