/*
 * Negative-button handler for the batch delete confirmation; it only closes the dialog and leaves
 * the selection and selection mode as they were.
 */
package com.elvovo.callrecorder.adapter;

import android.content.DialogInterface;

final class BatchCancelListener implements DialogInterface.OnClickListener {
    final CallListAdapter adapter;


    BatchCancelListener(CallListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
