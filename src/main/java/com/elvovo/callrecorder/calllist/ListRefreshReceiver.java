package com.elvovo.callrecorder.calllist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the call list when the update-view action is broadcast locally.
 */
final class ListRefreshReceiver extends BroadcastReceiver {
   final CallListFragment3 fragment;

   ListRefreshReceiver(CallListFragment3 fragment1) {
      this.fragment = fragment1;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // Assumes the fragment's adapter has been created, which happens in onCreateView.
      this.fragment.callAdapter.refresh();
   }
}
