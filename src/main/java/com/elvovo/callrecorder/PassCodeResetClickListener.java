/*
 * Resets passcode entry on click by emptying the keypad input, blanking the dots and then calling
 * trimPassCode, while the current action and any stored first passcode stay as they are.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class PassCodeResetClickListener implements View.OnClickListener {
    final EditPassCodeActivity passCodeActivity;

    PassCodeResetClickListener(EditPassCodeActivity passCodeActivity) {
        this.passCodeActivity = passCodeActivity;
    }

    @Override
    public final void onClick(View view) {
        passCodeActivity.passwordView.clearInput();
        passCodeActivity.clearDots();
        passCodeActivity.trimPassCode();
    }
}
