package com.elvovo.callrecorder;

import android.view.View;

/**
 * Moves through the passcode states: create_new, confirm, change and destroy; any other action is
 * ignored.
 */
final class PassCodeSubmitClickListener implements View.OnClickListener {
    final EditPassCodeActivity passCodeActivity;

    PassCodeSubmitClickListener(EditPassCodeActivity passCodeActivity) {
        this.passCodeActivity = passCodeActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only a 4-character entry is accepted as the first passcode; any other length shows the
        // too-long toast.
        if (passCodeActivity.action.equals("passcode_action_create_new")) {
            if (passCodeActivity.passwordView.getPassword().length() == 4) {
                passCodeActivity.firstPassCode = passCodeActivity.passwordView.getPassword();
                passCodeActivity.nextView.setText(passCodeActivity.getString(R.string.common_str_done));
                passCodeActivity.hintView.setText(R.string.confirm_passcode);
                passCodeActivity.passwordView.clear();
                EditPassCodeActivity.updateIndicators(passCodeActivity);
                // The state changes only after the field is cleared, so the confirm step starts
                // with empty input.
                passCodeActivity.action = "passcode_action_confirm";
                EditPassCodeActivity.updateHint(passCodeActivity);
            } else {
                passCodeActivity.showToast(passCodeActivity.getString(R.string.too_long_pass));
            }
        } else if (passCodeActivity.action.equals("passcode_action_confirm")) {
            passCodeActivity.nextView.setText(R.string.common_str_done);
            passCodeActivity.secondPassCode = passCodeActivity.passwordView.getPassword();
            // On a match the passcode is saved and enabled before the screen finishes.
            if (EditPassCodeActivity.passcodesMatch(passCodeActivity, passCodeActivity.firstPassCode, passCodeActivity.secondPassCode)) {
                Prefs.setPasscode(passCodeActivity, passCodeActivity.secondPassCode);
                Prefs.setPasscodeEnabled(passCodeActivity, true);
                passCodeActivity.finish();
            }
            // This runs whether or not the codes matched, so a mismatch leaves the user on the
            // confirm step.
            passCodeActivity.passwordView.clear();
            EditPassCodeActivity.updateIndicators(passCodeActivity);
            EditPassCodeActivity.updateHint(passCodeActivity);
        } else if (passCodeActivity.action.equals("passcode_action_change")) {
            passCodeActivity.thirdPassCode = passCodeActivity.passwordView.getPassword();
            // A correct old passcode returns the flow to create_new, so the user then enters and
            // confirms a new code.
            if (EditPassCodeActivity.isOldPasscodeCorrect(passCodeActivity, passCodeActivity.thirdPassCode, passCodeActivity.oldPassCode)) {
                passCodeActivity.action = "passcode_action_create_new";
                passCodeActivity.passwordView.clear();
                EditPassCodeActivity.updateIndicators(passCodeActivity);
                EditPassCodeActivity.updateHint(passCodeActivity);
                passCodeActivity.nextView.setText(R.string.common_str_next);
                passCodeActivity.hintView.setText(R.string.enter_a_passcode);
                return;
            }
            passCodeActivity.passwordView.clear();
            EditPassCodeActivity.updateIndicators(passCodeActivity);
            EditPassCodeActivity.updateHint(passCodeActivity);
        } else if (passCodeActivity.action.equals("passcode_action_destroy")) {
            passCodeActivity.thirdPassCode = passCodeActivity.passwordView.getPassword();
            // A correct old passcode removes the passcode and closes the screen; a wrong one only
            // clears the input.
            if (EditPassCodeActivity.isOldPasscodeCorrect(passCodeActivity, passCodeActivity.thirdPassCode, passCodeActivity.oldPassCode)) {
                EditPassCodeActivity.deletePasscode(passCodeActivity);
                passCodeActivity.finish();
                return;
            }
            passCodeActivity.passwordView.clear();
            EditPassCodeActivity.updateIndicators(passCodeActivity);
            EditPassCodeActivity.updateHint(passCodeActivity);
        }
    }
}
