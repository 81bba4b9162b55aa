/*
 * Positive-button handler for the single-record delete dialog opened from the row menu: it removes
 * the record from the store, broadcasts the reload-data action, deletes the recording file and
 * closes the dialog.
 */
package com.elvovo.callrecorder.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvovo.callrecorder.MainActivity;
import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.util.CallUtils;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CallListAdapter adapter;
    private final CallRecord record;


    DeleteConfirmListener(
            CallListAdapter adapter,
            CallRecord info
    ){
        this.adapter = adapter;
        this.record = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.store.deleteCall(record);

        // refresh and update
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(
                new Intent(MainActivity.reloadDataAction));
        // Unlike CallListAdapter.deleteRecord, only the reload-data action is broadcast here, not
        // the update-view one.
        CallUtils.deleteFile(record.getFilePath());
        dialog.dismiss();

    }
}
