/*
 * Toggles a record's favourite flag, kept in its duration field, when the row's favourite area is
 * tapped: the icon changes at once, the record is saved through the store and the reload-data
 * action is broadcast.
 */
package com.elvovo.callrecorder.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.elvovo.callrecorder.MainActivity;
import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.model.CallRecord;

final class FavoriteClickListener implements View.OnClickListener {
    final CallListAdapter adapter;
    private final CallRecord record;
    private final ImageView icon;
    FavoriteClickListener(
            CallListAdapter adapter,
            CallRecord info,
            ImageView icon
    ){

        this.adapter = adapter;
        this.record = info;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        // Only 1 counts as on here, while getAmazingView treats any non-zero value as on; a stored
        // 2 therefore becomes 1 and stays shown as enabled.
        if(record.getDuration()==1) {
            record.setDuration(0);
            icon.setImageResource(R.drawable.ic_favor_disable);
        }
        else {
            record.setDuration(1);
            icon.setImageResource(R.drawable.ic_favor_enable);
        }
        adapter.store.updateRecord(record);
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(
                new Intent(MainActivity.reloadDataAction));
    }
}
