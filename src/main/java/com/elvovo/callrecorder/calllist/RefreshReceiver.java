/*
 * Reloads the call list adapter whenever the fragment's local broadcast arrives; local broadcasts
 * are delivered on the main thread.
 */
package com.elvovo.callrecorder.calllist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
    final CallListFragment owner;
    
    RefreshReceiver(CallListFragment callListFragment) {
        this.owner = callListFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.owner.adapter.refresh();
    }

}
