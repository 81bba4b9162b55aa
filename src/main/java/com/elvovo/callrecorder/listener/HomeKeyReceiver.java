/*
 * Turns close-system-dialogs broadcasts into callbacks on the listener held by its HomeKeyWatcher
 * owner, choosing the callback from the broadcast's reason extra.
 */
package com.elvovo.callrecorder.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class HomeKeyReceiver extends BroadcastReceiver {

	final String reasonExtra;
	final HomeKeyWatcher owner;
	final String globalActionsReason, recentAppsReason, homeKeyReason;

	HomeKeyReceiver(HomeKeyWatcher owner) {
		this.owner = owner;
		this.reasonExtra = "reason";
		this.globalActionsReason = "globalactions";
		this.recentAppsReason = "recentapps";
		this.homeKeyReason = "homekey";
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra(reasonExtra);
			// A broadcast without a reason extra is ignored without logging.
			if (reason != null) {
				Log.i("HomeWatcher", new StringBuilder().append("receive action:").append(action).append(",reason:").append(reason).toString());
				// The owner's listener is read on every broadcast, so it may be set or cleared
				// after this receiver exists; when it is null the event is only logged.
				if (owner.listener != null) {
					// Any reason other than homekey or recentapps is logged but fires no callback.
					if (reason.equals(homeKeyReason))
						owner.listener.onHomePressed();
					else if (reason.equals(recentAppsReason))
						owner.listener.onRecentAppsPressed();
				}
			}
		}
	}
}
