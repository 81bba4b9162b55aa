/*
 * Reloads the fragment's call adapter on every broadcast it receives; the fragment registers it
 * for MainActivity.updateViewAction, and the intent's contents are not read.
 */
package com.elvovo.callrecorder.calllist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IncomingReloadReceiver extends BroadcastReceiver {
   final IncomingCallsFragment fragment;

   IncomingReloadReceiver(IncomingCallsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      this.fragment.callAdapter.refresh();
   }
}
