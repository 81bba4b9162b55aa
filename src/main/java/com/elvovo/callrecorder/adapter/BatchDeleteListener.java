/*
 * Positive-button handler for the batch delete dialog: it deletes every selected record, then
 * leaves selection mode and closes the dialog.
 */
package com.elvovo.callrecorder.adapter;

import android.content.DialogInterface;

import com.elvovo.callrecorder.model.CallRecord;

final class BatchDeleteListener implements DialogInterface.OnClickListener {
    final CallListAdapter adapter;


    BatchDeleteListener(CallListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // deleteRecord does not touch selectedRecords, so the list keeps its size during the loop;
        // each deletion sends its own two broadcasts.
        for(int i = 0; i < adapter.selectedRecords.size(); i ++){
            adapter.deleteRecord((CallRecord)adapter.selectedRecords.get(i));
        }
        adapter.clearSelection();
        dialog.dismiss();
    }
}
