package com.elvovo.callrecorder.calllist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the outgoing adapter on each broadcast; it needs adapter set, which holds once
 * onCreateView has registered it.
 */
final class OutgoingReloadReceiver extends BroadcastReceiver {
    final OutgoingCallsFragment fragment;

    OutgoingReloadReceiver(OutgoingCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast reloads the whole list; the intent's action and extras are not read.
        fragment.adapter.refresh();
    }
}
