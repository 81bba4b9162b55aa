// Stand-in for the publisher's com.banana.lib AppHelper: opens the store's publisher page and
// decides feature switches from local state. No network; it knows nothing of purchases.
package com.banana.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AppHelper {
    private static final String TAG = "AppHelper";

    /** Kept as given; nothing in this stand-in sends mail. */
    private static String supportEmail;
    private static String appName;

    private AppHelper() {
    }

    public static void init(Context context, String email, String name) {
        supportEmail = email;
        appName = name;
    }

    /** The about screen's gift icon: the publisher's other apps in the store. */
    public static void handleAboutClick(Context context) {
        showMoreApps(context);
    }

    public static void showMoreApps(Context context) {
        openStore(context, Uri.parse("market://search?q=pub:" + Uri.encode(publisher(context))));
    }

    /**
     * A boolean stored under key in the default preferences decides when present. Otherwise the
     * feature is on once the isoDate instant (yyyy-MM-ddTHH:mm:ssZ) has passed and the app has
     * been launched more than counter times; an unreadable date keeps it off.
     */
    public static boolean isFeatureEnabled(Context context, String key, String isoDate, int counter) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Object stored = prefs.getAll().get(key);
        if (stored instanceof Boolean) {
            return (Boolean) stored;
        }
        Date start = parseUtc(isoDate);
        if (start == null || System.currentTimeMillis() < start.getTime()) {
            return false;
        }
        return prefs.getInt(LaunchHelper.LAUNCH_COUNT_KEY, 0) > counter;
    }

    private static Date parseUtc(String isoDate) {
        if (isoDate == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(isoDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The app name kept by init, or the app's own label when init has not run yet. */
    private static String publisher(Context context) {
        if (appName != null && !appName.isEmpty()) {
            return appName;
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    private static void openStore(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No store app to open " + uri, e);
        }
    }
}
