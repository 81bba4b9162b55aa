package com.elvovo.callrecorder.calllist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the history adapter on each broadcast; it needs adapter set, which holds once
 * onCreateView has registered it.
 */
final class CallHistoryReloadReceiver extends BroadcastReceiver {
    final CallHistoryFragment fragment;

    CallHistoryReloadReceiver(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.adapter.refresh();
    }
}
