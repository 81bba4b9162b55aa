/*
 * Replaces the choice dialog with a number-entry dialog that holds a text field plus Cancel and
 * Add buttons. The new dialog is kept in the activity's addNumberDialog field.
 * CancelNumberListener and ConfirmNumberListener read that field to hide the keyboard and dismiss
 * the dialog. Both get this listener, from which they reach the activity.
 */
package com.elvovo.callrecorder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

final class ManualNumberClickListener implements View.OnClickListener {
    final AddNumberClickListener addNumberListener;

    ManualNumberClickListener(AddNumberClickListener addNumberClickListener) {
        this.addNumberListener = addNumberClickListener;
    }

    public final void onClick(View v) {
        // Closes the choice dialog first so that only the entry dialog remains on screen.
        this.addNumberListener.activity.chooseDialog.dismiss();
        this.addNumberListener.activity.addNumberDialog = new Dialog(this.addNumberListener.activity);
        this.addNumberListener.activity.addNumberDialog.setContentView(R.layout.dialog_add_ignore_number);
        this.addNumberListener.activity.addNumberDialog.setTitle(R.string.add_number);
        EditText edtNewNumber = this.addNumberListener.activity.addNumberDialog.findViewById(R.id.edt_add_number);
        Button btnCancel = this.addNumberListener.activity.addNumberDialog.findViewById(R.id.btn_cancel);
        Button btnAdd = this.addNumberListener.activity.addNumberDialog.findViewById(R.id.btn_add);
        btnCancel.setOnClickListener(new CancelNumberListener(this));
        btnAdd.setOnClickListener(new ConfirmNumberListener(this, edtNewNumber));
        ((InputMethodManager) this.addNumberListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // The keyboard was forced open just above, before the dialog shows, so the user can type
        // at once. Both button handlers hide it again when they close the dialog.
        this.addNumberListener.activity.addNumberDialog.show();
    }
}
