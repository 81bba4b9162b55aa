/*
 * Static accessors over the app's settings, each getter and setter pair reading or writing one key
 * of the private call_record_pref preferences file. getSavePath instead keeps the recording folder
 * in the default preferences and normalises the stored path on every read. Setters use commit, so
 * the value is written to storage before they return.
 */
package com.elvovo.callrecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

public final class Prefs {
    /**
     * Key names are public and non-final; reassigning one sends every later read and write to the
     * new key and leaves values stored under the old one.
     */
    public static String prefName = "call_record_pref";
    public static String passcodeKey = "pref_key_password";
    static {
        nullValue = "NULL_VALUE";
    }
    /**
     * Returned by getPasscode when no passcode is stored, so absence shows up as this string
     * rather than null.
     */
    public static String nullValue;
    public static String specDeviceKey = "PREFERENCE_CALL_RECORDER_VALUE_IS_SPEC_DEVICE";
    public static String checkedSpecDeviceKey = "PREFERENCE_CALL_RECORDER_VALUE_IS_CHECKED_AS_SPEC_DEVICE";
    public static String specDeviceVolumeKey = "PREFERENCE_CALL_RECORDER__VOLUME_VALUE_SPEC_DEVICE";
    public static String firstRunKey = "PREF_KEY_RUN_FIRST_TIME_SECOND";
    public static String passcodeEnabledKey = "pref_key_pass_enable";
    public static String recordOutCallKey = "pref_key_record_out_call";
    public static String recordInCallKey = "pref_key_record_in_call";
    public static String audioSourceKey = "pref_key_audio_source";
    public static String fileExtensionKey = "pref_key_file_extension";
    public static String showNotificationKey = "pref_key_show_notification";
    public static String allowRecordKey = "pref_key_allow_record";

    public Prefs() {
    }

    public static boolean isPasscodeEnabled(Context context) {
        // Mode 0 is MODE_PRIVATE; the lock stays off until true has been stored.
        return context.getSharedPreferences(Prefs.prefName, 0).getBoolean(Prefs.passcodeEnabledKey, false);
    }

    public static void setPasscodeEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Prefs.prefName, 0).edit();
        editor.putBoolean(Prefs.passcodeEnabledKey, enabled);
        // commit writes synchronously, and its boolean result is not checked here or in the other
        // setters.
        editor.commit();
    }

    public static String getPasscode(Context context) {
        return context.getSharedPreferences(Prefs.prefName, 0).getString(Prefs.passcodeKey, Prefs.nullValue);
    }

    public static void setPasscode(Context context, String passcode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Prefs.prefName, 0).edit();
        // Stored as given; this method puts no length or digit rule on the passcode.
        editor.putString(Prefs.passcodeKey, passcode);
        editor.commit();
    }

    public static void setRecordOutCall(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Prefs.prefName, 0).edit();
        editor.putBoolean(Prefs.recordOutCallKey, enabled);
        editor.commit();
    }

    public static boolean isRecordOutCall(Context context) {
        // Outgoing and incoming recording, notifications and the allow flag all default to true
        // when never set.
        return context.getSharedPreferences(Prefs.prefName, 0).getBoolean(Prefs.recordOutCallKey, true);
    }

    public static void setRecordInCall(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Prefs.prefName, 0).edit();
        editor.putBoolean(Prefs.recordInCallKey, enabled);
        editor.commit();
    }

    public static boolean isRecordInCall(Context context) {
        return context.getSharedPreferences(Prefs.prefName, 0).getBoolean(Prefs.recordInCallKey, true);
    }

    public static int getAudioSource(Context context) {
        // Defaults to 1, the value AudioSourceDialogListener stores for every choice except the
        // mic button.
        return context.getSharedPreferences(Prefs.prefName, 0).getInt(Prefs.audioSourceKey, 1);
    }

    public static void setAudioSource(Context context, int source) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Prefs.prefName, 0).edit();
        editor.putInt(Prefs.audioSourceKey, source);
        editor.commit();
    }

    public static void setRecordFormat(Context context, int format) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Prefs.prefName, 0).edit();
        editor.putInt(Prefs.fileExtensionKey, format);
        editor.commit();
    }

    public static int getRecordFormat(Context context) {
        // Defaults to 3, the code RecordFormatDialogListener stores for the amr button; that
        // listener writes codes from 1 to 6.
        return context.getSharedPreferences(Prefs.prefName, 0).getInt(Prefs.fileExtensionKey, 3);
    }

    public static void setShowNotification(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Prefs.prefName, 0).edit();
        editor.putBoolean(Prefs.showNotificationKey, enabled);
        editor.commit();
    }

    public static boolean isShowNotification(Context context) {
        return context.getSharedPreferences(Prefs.prefName, 0).getBoolean(Prefs.showNotificationKey, true);
    }

    public static boolean isAllowRecord(Context context) {
        return context.getSharedPreferences(Prefs.prefName, 0).getBoolean(Prefs.allowRecordKey, true);
    }

    public static void setAllowRecord(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Prefs.prefName, 0).edit();
        editor.putBoolean(Prefs.allowRecordKey, enabled);
        editor.commit();
    }

    // Returns the recording folder, resolving an empty or relative stored path against external storage.
    public static String getSavePath(Context context) {
        SharedPreferences sharedPreferences;
        // Abbreviated below as R, with D for the default_folder_path resource. Every read falls
        // back to D while the key is absent, so an absent key is handled the same way as a stored
        // D.
        String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored empty string is replaced with R/D/.
        if (sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).equals("")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pref_key_save_path", new StringBuilder(storageRoot).append("/").append(context.getResources().getString(R.string.default_folder_path)).append("/").toString());
            editor.commit();
        }
        // Re-reads the value; once the block above has written it, the value is no longer empty
        // and the else-if chain decides the rest.
        if (sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).equals("")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pref_key_save_path", new StringBuilder(storageRoot).append("/").append(context.getResources().getString(R.string.default_folder_path)).append("/").toString());
            editor.commit();
        } else if (!sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).startsWith(new StringBuilder(storageRoot).append("/").toString())) {
            // A relative path is prefixed with R/ and given a trailing slash if it has none, so
            // both Calls and Calls/ become R/Calls/.
            if (!sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).startsWith("/")) {
                if (!sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).endsWith("/")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("pref_key_save_path", new StringBuilder(storageRoot).append("/").append(sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path))).append("/").toString());
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("pref_key_save_path", new StringBuilder(storageRoot).append("/").append(sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path))).toString());
                    editor.commit();
                }
            } else if (!sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path)).endsWith("/")) {
                // An absolute path outside the storage root, or the root itself, only gets the slash.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pref_key_save_path", new StringBuilder(sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path))).append("/").toString());
                editor.commit();
            } else {
                // An absolute path that already ends with a slash is written back unchanged.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pref_key_save_path", new StringBuilder(sharedPreferences.getString("pref_key_save_path", context.getResources().getString(R.string.default_folder_path))).toString());
                editor.commit();
            }
        }
        // The R/D/ fallback applies only if nothing above has stored the key.
        return sharedPreferences.getString("pref_key_save_path", new StringBuilder(storageRoot).append("/").append(context.getResources().getString(R.string.default_folder_path)).append("/").toString());
    }

}
