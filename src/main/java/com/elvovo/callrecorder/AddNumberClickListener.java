/*
 * Opens a dialog that offers two ways to add a number: pick one from contacts or type one in. The
 * dialog is stored in the activity's chooseDialog field so that the two button listeners created
 * here can reach it. They get this listener rather than the activity. The manual-entry path
 * dismisses this dialog before it opens its own.
 */
package com.elvovo.callrecorder;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

final class AddNumberClickListener implements View.OnClickListener {
    final IgnoreCallActivity activity;

    AddNumberClickListener(IgnoreCallActivity ignoreCallActivity) {
        this.activity = ignoreCallActivity;
    }

    public final void onClick(View v) {
        this.activity.chooseDialog = new Dialog(this.activity);
        this.activity.chooseDialog.setContentView(R.layout.dialog_choose_add_phone);
        this.activity.chooseDialog.setTitle(R.string.add_number);
        Button btnContact = this.activity.chooseDialog.findViewById(R.id.btn_from_contact);
        Button btnInputManual = this.activity.chooseDialog.findViewById(R.id.btn_new_number);
        btnContact.setOnClickListener(new PickContactClickListener(this));
        btnInputManual.setOnClickListener(new ManualNumberClickListener(this));
        this.activity.chooseDialog.show();
    }
}
