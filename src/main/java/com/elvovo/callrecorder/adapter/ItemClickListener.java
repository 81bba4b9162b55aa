/*
 * Handles a tap on a row: in selection mode it adds the record to or removes it from the adapter's
 * selection and recolours the row, otherwise it opens FilePlayActivity for the record.
 */
package com.elvovo.callrecorder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elvovo.callrecorder.FilePlayActivity;
import com.elvovo.callrecorder.model.CallRecord;

final class ItemClickListener implements View.OnClickListener{
    final CallListAdapter adapter;
    private final CallRecord record;
    private final LinearLayout itemLayout;
    private final CheckBox checkBox;


    ItemClickListener(CallListAdapter adapter, CallRecord record,
                      LinearLayout itemLayout,
                      CheckBox checkBox
    ){
        this.adapter = adapter;
        this.record = record;
        this.itemLayout = itemLayout;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // The toggle updates only this row's views, without notifyDataSetChanged, using the
        // colours getAmazingView applies, so a later rebind looks the same; selection mode stays
        // on even after the last record is deselected.
        if(adapter.selectionMode){
            if(adapter.isSelected(record)){
                adapter.selectedRecords.remove(record);
                itemLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                checkBox.setChecked(false);
            }
            else{
                adapter.selectedRecords.add(record);
                itemLayout.setBackgroundColor(Color.parseColor("#40000000"));
                checkBox.setChecked(true);
            }
        }
        else {
            Intent intent = new Intent(adapter.activity, FilePlayActivity.class);
            Bundle bundle = new Bundle();
            // The record is passed as a Serializable extra, so CallRecord has to implement
            // Serializable for this call.
            bundle.putSerializable(FilePlayActivity.EXTRA_CONTACT_INFO, record);
            intent.putExtras(bundle);
            adapter.activity.startActivity(intent);
        }
    }
}
