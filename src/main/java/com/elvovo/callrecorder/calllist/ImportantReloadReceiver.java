/*
 * Reloads the fragment's adapter on every broadcast it receives; the intent's action and extras
 * are not read.
 */
package com.elvovo.callrecorder.calllist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImportantReloadReceiver extends BroadcastReceiver {
    final ImportantCallsFragment fragment;

    ImportantReloadReceiver(ImportantCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.adapter.refresh();
    }
}
