/*
 * Resets the passcode screen on click: empties the typed input, clears the entry indicators and
 * restores the enter-passcode prompt in place of any error hint.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class LockResetClickListener implements View.OnClickListener {
    final LockActivity activity;

    LockResetClickListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.passwordView.clearInput();
        LockActivity.clearIndicators(activity);
        activity.hintText.setText(activity.getString(R.string.enter_passcode));
    }
}
