/*
 * A long press outside selection mode starts it with the pressed record selected, tells the
 * selection listener and redraws every row to show checkboxes.
 */
package com.elvovo.callrecorder.adapter;

import android.view.View;

import com.elvovo.callrecorder.model.CallRecord;

final class ItemLongClickListener implements View.OnLongClickListener {

    final CallListAdapter adapter;
    private final CallRecord record;

    ItemLongClickListener(
            CallListAdapter adapter,
            CallRecord info
    ){
        this.adapter = adapter;
        this.record = info;
    }

    @Override
    public boolean onLongClick(View v) {
        if(!adapter.selectionMode){
            adapter.selectionMode = true;
            adapter.selectionListener.onSelectionChanged(adapter.selectionMode);
            adapter.selectedRecords.add(record);
            adapter.notifyDataSetChanged();
        }
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
