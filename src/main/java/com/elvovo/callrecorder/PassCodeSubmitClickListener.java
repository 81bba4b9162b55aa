/*
 * Drives the passcode editor as a small state machine keyed on the activity's action string.
 * Change first verifies the old passcode and then moves to create-new. Create-new takes four
 * digits and moves to confirm. Confirm saves and enables the passcode when both entries match.
 * Destroy removes the passcode after verification. A failed step clears the entry and stays in the
 * same state.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class PassCodeSubmitClickListener implements View.OnClickListener {
    final EditPassCodeActivity passCodeActivity;

    PassCodeSubmitClickListener(EditPassCodeActivity passCodeActivity) {
        this.passCodeActivity = passCodeActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only an entry of exactly four digits is kept as firstPassCode; any other length shows
        // the too_long_pass message and leaves the entry in place.
        if (passCodeActivity.action.equals("passcode_action_create_new")) {
            if (passCodeActivity.passwordView.getInput().length() == 4) {
                passCodeActivity.firstPassCode = passCodeActivity.passwordView.getInput();
                passCodeActivity.nextView.setText(passCodeActivity.getString(R.string.common_str_done));
                passCodeActivity.hintView.setText(R.string.confirm_passcode);
                passCodeActivity.passwordView.clearInput();
                passCodeActivity.clearDots();
                passCodeActivity.action = "passcode_action_confirm";
                passCodeActivity.trimPassCode();
            } else {
                passCodeActivity.showToast(passCodeActivity.getString(R.string.too_long_pass));
            }
        } else if (passCodeActivity.action.equals("passcode_action_confirm")) {
            passCodeActivity.nextView.setText(R.string.common_str_done);
            passCodeActivity.secondPassCode = passCodeActivity.passwordView.getInput();
            // On a match the passcode is stored and enabled before finish. The input is cleared
            // afterwards in either case, and a mismatch keeps the confirm state, so the user
            // retries against the same first entry.
            if (passCodeActivity.confirmPassCode(passCodeActivity.firstPassCode, passCodeActivity.secondPassCode)) {
                Prefs.setPasscode(passCodeActivity, passCodeActivity.secondPassCode);
                Prefs.setPasscodeEnabled(passCodeActivity, true);
                passCodeActivity.finish();
            }
            passCodeActivity.passwordView.clearInput();
            passCodeActivity.clearDots();
            passCodeActivity.trimPassCode();
        } else if (passCodeActivity.action.equals("passcode_action_change")) {
            passCodeActivity.enteredOldPassCode = passCodeActivity.passwordView.getInput();
            // A correct old passcode switches to create-new and relabels the button and hint, and
            // the early return skips the shared clearing below, which has already run inside this
            // branch.
            if (passCodeActivity.verifyPassCode(passCodeActivity.enteredOldPassCode, passCodeActivity.oldPassCode)) {
                passCodeActivity.action = "passcode_action_create_new";
                passCodeActivity.passwordView.clearInput();
                passCodeActivity.clearDots();
                passCodeActivity.trimPassCode();
                passCodeActivity.nextView.setText(R.string.common_str_next);
                passCodeActivity.hintView.setText(R.string.enter_a_passcode);
                return;
            }
            passCodeActivity.passwordView.clearInput();
            passCodeActivity.clearDots();
            passCodeActivity.trimPassCode();
        } else if (passCodeActivity.action.equals("passcode_action_destroy")) {
            passCodeActivity.enteredOldPassCode = passCodeActivity.passwordView.getInput();
            // Only a correct old passcode removes it and closes the screen, while a wrong one just
            // clears the entry for another try.
            if (passCodeActivity.verifyPassCode(passCodeActivity.enteredOldPassCode, passCodeActivity.oldPassCode)) {
                passCodeActivity.removePassCode();
                passCodeActivity.finish();
                return;
            }
            passCodeActivity.passwordView.clearInput();
            passCodeActivity.clearDots();
            passCodeActivity.trimPassCode();
        }
    }
}
