/*
 * Callbacks PasswordView sends for first press, digit entry, delete and clear.
 */
package com.elvovo.callrecorder.view;

public interface PasswordListener {
    void onFirstInput();

    void onInputChanged(String input);

    void onDelete();

    void onClear();
}
