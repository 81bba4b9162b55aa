/*
 * Delivers a captured input string to the view's listener when posted, skipping delivery if no
 * listener is set.
 */
package com.elvovo.callrecorder.view;

final class TextPostRunnable implements Runnable {
    final PasswordView view;
    private final String text;

    TextPostRunnable(PasswordView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.view.listener != null) {
            this.view.listener.onInputChanged(this.text);
        }
    }
}
