package com.elvovo.callrecorder;

import android.content.Intent;

import com.elvovo.callrecorder.util.CallUtils;
import com.elvovo.callrecorder.view.PasswordListener;

/**
 * Handles keypad input on the lock screen; a passcode is exactly four characters.
 */
final class PasscodeKeypadListener implements PasswordListener {
    final LockActivity activity;

    private PasscodeKeypadListener(LockActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is unused; it only selects this constructor.
     */
    PasscodeKeypadListener(LockActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void onClear() {
    }

    @Override
    public final void onDelete() {
    }

    @Override
    public final void onFirstInput() {
        // Records when typing began, in nanoseconds.
        activity.lastInputTime = System.nanoTime();
    }

    @Override
    public final void onInputChanged(String str) {
        // At four characters the code is checked; a match opens MainActivity and finishes the lock
        // screen so back does not return to it.
        if (str.length() == 4) {
            LockActivity.fillIndicators(activity, str.length());
            if (LockActivity.checkPassword(activity, str)) {
                Intent i = new Intent(activity, MainActivity.class);
                activity.startActivity(i);
                activity.finish();
                return;
            }
            // On a mismatch the indicator shakes and input is cleared for a new try.
            CallUtils.shakeView(activity, activity.indicatorGroup);
            activity.passwordView.clearInput();
            LockActivity.clearIndicators(activity);
        } else if (str.length() > 4) {
            activity.hintText.setText(activity.getString(R.string.wrong_passcode));
            CallUtils.shakeView(activity, activity.indicatorGroup);
        } else {
            activity.hintText.setText(activity.getString(R.string.enter_passcode));
            LockActivity.fillIndicators(activity, str.length());
        }
    }
}
