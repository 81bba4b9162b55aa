/*
 * From the add-number choice dialog, starts the contact picker on the excluded-numbers screen,
 * then closes that dialog; the picked number arrives in onActivityResult.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class PickContactClickListener implements View.OnClickListener {
    final AddNumberClickListener addNumberListener;

    PickContactClickListener(AddNumberClickListener addNumberClickListener) {
        this.addNumberListener = addNumberClickListener;
    }

    public final void onClick(View v) {
        IgnoreCallActivity.openContactPicker(this.addNumberListener.activity);
        this.addNumberListener.activity.chooseDialog.dismiss();
    }
}
