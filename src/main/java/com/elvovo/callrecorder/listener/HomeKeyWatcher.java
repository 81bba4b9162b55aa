/*
 * Registers and unregisters, on the given context, a receiver for the close-system-dialogs
 * broadcast; the receiver is built when a listener is set.
 */
package com.elvovo.callrecorder.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class HomeKeyWatcher {
	private Context context;
	HomeKeyWatcherListener listener;
	private HomeKeyReceiver receiver;
	private IntentFilter filter;

	public HomeKeyWatcher(Context context) {
		this.context = context;
		this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}
	
	public void register() {
		// Without an earlier setListener there is no receiver, so register and unregister do
		// nothing.
		if (receiver != null)
			context.registerReceiver(receiver, filter);
	}

	public void setListener(HomeKeyWatcherListener listener) {
		this.listener = listener;
		receiver = new HomeKeyReceiver(this);
	}

	public void unregister() {
		if (receiver != null)
			context.unregisterReceiver(receiver);
	}
}
