/*
 * Callbacks for home-key and recent-apps presses, fired by HomeKeyReceiver.
 */
package com.elvovo.callrecorder.listener;

public interface HomeKeyWatcherListener {
	void onHomePressed();
	void onRecentAppsPressed();
}
