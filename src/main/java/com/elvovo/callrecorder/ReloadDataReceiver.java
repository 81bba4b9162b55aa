/*
 * On each broadcast it receives, starts a new ReloadCallsTask with the receiver's context; that
 * task reloads in the background, then sends the update-view broadcast.
 */
package com.elvovo.callrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvovo.callrecorder.async.ReloadCallsTask;

final class ReloadDataReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ReloadDataReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        new ReloadCallsTask(context).execute();
    }

}
