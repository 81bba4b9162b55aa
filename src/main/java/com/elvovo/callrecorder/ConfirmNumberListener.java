/*
 * Handles the Add button of the manual number dialog. It saves the typed number to the activity's
 * ignore list, refreshes the list, then hides the keyboard and closes the dialog.
 */
package com.elvovo.callrecorder;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ConfirmNumberListener implements View.OnClickListener {
    private final EditText numberInput;
    final ManualNumberClickListener manualListener;

    ConfirmNumberListener(ManualNumberClickListener manualNumberClickListener, EditText edtNewNumber) {
        this.manualListener = manualNumberClickListener;
        this.numberInput = edtNewNumber;
    }

    public final void onClick(View v) {
        // An empty field skips the save and the reload, but the dialog still closes. Only exact
        // emptiness is tested, so a lone space counts as a number and is saved.
        if (!this.numberInput.getText().toString().matches("")) {
            this.manualListener.addNumberListener.activity.ignoreDb.addExcludedNumber(this.numberInput.getText().toString());
            // Reloads after the insert so the list includes the new number.
            this.manualListener.addNumberListener.activity.listAdapter.reloadList();
        }
        ((InputMethodManager) this.manualListener.addNumberListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.manualListener.addNumberListener.activity.addNumberDialog.getCurrentFocus().getWindowToken(), 0);
        this.manualListener.addNumberListener.activity.addNumberDialog.dismiss();
    }
}
