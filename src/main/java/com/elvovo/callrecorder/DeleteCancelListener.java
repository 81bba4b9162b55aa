/*
 * Negative-button handler for the delete-record dialog that only dismisses the dialog, leaving the
 * record, its file and the playback screen untouched.
 */
package com.elvovo.callrecorder;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteRecordClickListener deleteRecordListener;

    DeleteCancelListener(DeleteRecordClickListener deleteRecordListener) {
        this.deleteRecordListener = deleteRecordListener;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
