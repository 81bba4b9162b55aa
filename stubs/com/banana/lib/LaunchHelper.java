// Stand-in for the publisher's com.banana.lib LaunchHelper: counts app launches, nothing else.
package com.banana.lib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class LaunchHelper {
    static final String LAUNCH_COUNT_KEY = "banana_lib_launch_count";

    private LaunchHelper() {
    }

    /** Adds one to the launch count kept in the app's default preferences. */
    public static void onLaunch(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putInt(LAUNCH_COUNT_KEY, prefs.getInt(LAUNCH_COUNT_KEY, 0) + 1).apply();
    }
}
