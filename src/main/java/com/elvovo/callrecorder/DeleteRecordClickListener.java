/*
 * Asks for confirmation before deleting the record shown on the playback screen, wiring a themed
 * dialog's OK button to DeleteConfirmListener and its Cancel button to DeleteCancelListener.
 */
package com.elvovo.callrecorder;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

final class DeleteRecordClickListener implements View.OnClickListener {
    final FilePlayActivity filePlayActivity;

    DeleteRecordClickListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onClick(View view) {
        // The ContextThemeWrapper applies the KDialogLight style to the dialog, and both button
        // listeners receive this object so they can reach the playback activity through it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(filePlayActivity, R.style.KDialogLight));
        builder.setTitle(filePlayActivity.getString(R.string.delete_record_title));
        builder.setMessage(filePlayActivity.getString(R.string.delete_record_content));
        builder.setPositiveButton(filePlayActivity.getString(android.R.string.ok), new DeleteConfirmListener(this));
        builder.setNegativeButton(filePlayActivity.getString(android.R.string.cancel), new DeleteCancelListener(this));
        builder.create().show();
    }
}
