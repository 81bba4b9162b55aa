package com.elvovo.callrecorder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elvovo.callrecorder.FilePlayActivity;
import com.elvovo.callrecorder.model.CallRecord;

/**
 * In selection mode a click toggles the record's membership and repaints this row in place. The
 * colors match getAmazingView. Outside selection mode a click opens the player with the record as
 * a Serializable extra.
 */
final class ItemClickListener implements View.OnClickListener{
    final CallListAdapter adapterclick;
    private final CallRecord record;
    private final LinearLayout itemLayout;
    private final CheckBox checkBox;


    ItemClickListener(CallListAdapter adapter, CallRecord record,
                      LinearLayout itemLayout,
                      CheckBox checkBox
    ){
        this.adapterclick = adapter;
        this.record = record;
        this.itemLayout = itemLayout;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        if(adapterclick.selectionMode){
            if(adapterclick.isSelected(record)){
                adapterclick.selectedRecords.remove(record);
                itemLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                checkBox.setChecked(false);
            }
            else{
                adapterclick.selectedRecords.add(record);
                itemLayout.setBackgroundColor(Color.parseColor("#40000000"));
                checkBox.setChecked(true);
            }
        }
        else {
            Intent intent = new Intent(adapterclick.activity, FilePlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(FilePlayActivity.EXTRA_CONTACT_INFO, record);
            intent.putExtras(bundle);
            adapterclick.activity.startActivity(intent);
        }
    }
}
