/*
 * Drives the lock screen's four-digit check from keypad events. Each input change updates the
 * indicators and prompt, and a complete entry is checked against the stored passcode, opening the
 * main activity on a match. Clear and delete events do nothing here.
 */
package com.elvovo.callrecorder;

import android.content.Intent;

import com.elvovo.callrecorder.util.CallUtils;
import com.elvovo.callrecorder.view.PasswordListener;

final class PasscodeKeypadListener implements PasswordListener {
    final LockActivity activity;

    PasscodeKeypadListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClear() {
    }

    @Override
    public final void onDelete() {
    }

    @Override
    public final void onFirstInput() {
        // nanoTime counts from an arbitrary origin, so this value only has meaning when compared
        // with another nanoTime reading.
        activity.lastInputTime = System.nanoTime();
    }

    @Override
    public final void onInputChanged(String input) {
        if (input.length() == 4) {
            LockActivity.fillIndicators(activity, input.length());
            // On a match the main screen opens and the lock screen finishes, so pressing back does
            // not return to the lock screen.
            if (LockActivity.checkPassword(activity, input)) {
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                return;
            }
            // For a wrong four-digit entry, the view shakes and both the input and the indicators
            // are emptied for a new try, while the hint is left as it was.
            CallUtils.shakeView(activity, activity.indicatorGroup);
            activity.passwordView.clearInput();
            LockActivity.clearIndicators(activity);
        } else if (input.length() > 4) {
            activity.hintText.setText(activity.getString(R.string.wrong_passcode));
            CallUtils.shakeView(activity, activity.indicatorGroup);
        } else {
            activity.hintText.setText(activity.getString(R.string.enter_passcode));
            LockActivity.fillIndicators(activity, input.length());
        }
    }
}
