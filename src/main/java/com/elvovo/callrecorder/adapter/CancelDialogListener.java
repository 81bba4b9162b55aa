/*
 * Negative-button handler for the single-record delete dialog; it closes the dialog without
 * deleting anything.
 */
package com.elvovo.callrecorder.adapter;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final CallListAdapter adapter;


    CancelDialogListener(CallListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
