/*
 * Positive-button handler for the delete-record dialog that removes the current call record from
 * the manager, deletes its audio file, asks the main screen to reload, and closes the playback
 * screen.
 */
package com.elvovo.callrecorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvovo.callrecorder.util.CallUtils;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteRecordClickListener deleteRecordListener;

    DeleteConfirmListener(DeleteRecordClickListener deleteRecordListener) {
        this.deleteRecordListener = deleteRecordListener;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // The record is removed from the manager before its file is deleted, and both steps use
        // the same callRecord held by the playback activity.
        CallRecorderApplication.getManager().deleteCall(deleteRecordListener.filePlayActivity.callRecord);
        CallUtils.deleteFile(deleteRecordListener.filePlayActivity.callRecord.getFilePath());
        // The local broadcast carries MainActivity.reloadDataAction so the main list can reload
        // without the deleted record.
        LocalBroadcastManager.getInstance(deleteRecordListener.filePlayActivity.context).sendBroadcast(new Intent(MainActivity.reloadDataAction));
        dialogInterface.dismiss();
        deleteRecordListener.filePlayActivity.finish();
    }
}
