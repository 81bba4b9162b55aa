/*
 * Feeds passcode keypad events into the edit-passcode screen: the first key records
 * lastActionTime, each change redraws the dots, and both delete and clear blank every dot.
 */
package com.elvovo.callrecorder;

import com.elvovo.callrecorder.view.PasswordListener;

final class PassCodeInputListener implements PasswordListener {
    final EditPassCodeActivity passCodeActivity;

    PassCodeInputListener(EditPassCodeActivity passCodeActivity) {
        this.passCodeActivity = passCodeActivity;
    }

    @Override
    public final void onFirstInput() {
        passCodeActivity.lastActionTime = System.nanoTime();
    }

    @Override
    public final void onInputChanged(String input) {
        // Trim input to the 4-digit passcode length
        if (input.length() > 4) {
            // For example, typing a fifth digit turns 12345 into 1234, which is pushed back into
            // the view and reported with a toast before the dots are drawn.
            input = input.substring(0, 4);
            passCodeActivity.passwordView.setInput(input);
            passCodeActivity.showToast(passCodeActivity.getString(R.string.too_long_pass));
        }
        passCodeActivity.updateDots(input);
    }

    @Override
    public final void onDelete() {
        passCodeActivity.clearDots();
    }

    @Override
    public final void onClear() {
        passCodeActivity.clearDots();
    }
}
