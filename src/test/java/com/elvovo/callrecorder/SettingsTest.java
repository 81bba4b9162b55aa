/*
 * Robolectric tests that drive the settings screens end to end and check two things: the stored
 * Prefs values, and whether simulated calls make the recorder start its service. Each test reaches
 * SettingActivity through openSettings, which walks LockActivity, then MainActivity, then the
 * settings menu item. Calls are simulated by call, which sends phone-state broadcasts through the
 * app and returns the recording start intent, or null. excludedNumbers registers the Contacts
 * provider before any screen opens, so contact picks and name lookups resolve to its fixed rows.
 */
package com.elvovo.callrecorder;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each openSettings call overwrites both fields. homeAndRecentKeysCloseEveryScreen reads main
     * to get the input manager and to send the broadcast, and destroys mainScreen at the end of
     * each round.
     */
    static MainActivity main;
    static ActivityController<MainActivity> mainScreen;

    /** LockActivity (no passcode) → MainActivity → settings menu item → interstitial → SettingActivity. */
    static ActivityController<SettingActivity> openSettings() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        // Building MainActivity from the lock screen's next started intent gives it the same
        // intent and extras a real launch would.
        mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(lock).getNextStartedActivity()).setup();
        main = mainScreen.get();
        // Runs work that MainActivity's setup posted to the main looper, so it is done before the
        // menu click.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.setting);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup();
    }

    /**
     * The broadcast the telephony system sends on a call state change. A null number still puts an
     * extra, just with a null value.
     */
    static Intent phoneState(String state, String number) {
        return new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", number);
    }

    /** Sends a call through the manifest's PhonecallReceiver; returns the service started with a start command, or null. */
    static Intent call(boolean incoming, String number) {
        Application app = RuntimeEnvironment.getApplication();
        // The idle broadcast first resets any call state left over from the previous call, so each
        // simulated call starts from idle. Clearing started services afterwards drops whatever
        // that reset started, so the scan below only sees this call's services.
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        if (incoming) {
            app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, number));
        } else {
            app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                    .putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        }
        // Off-hook then idle mark the call as answered and then ended. The looper idle that
        // follows delivers all four broadcasts in the order they were sent.
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Walks every service started during the call and returns the first whose commandType
        // extra is 2. Starts whose extra is missing (read as 0) or different are skipped, and null
        // means none matched.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getIntExtra("commandType", 0) == 2) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void togglesPersistAndRecorderObeysThem() {
        SettingActivity settings = openSettings().get();
        // By default recording is allowed and the incoming-call row is shown.
        assertTrue(settings.allowRecordToggle.isChecked());
        assertEquals(View.VISIBLE, settings.recordInCallLayout.getVisibility());

        // Turning the master toggle off hides both direction rows and stops even an outgoing call
        // from recording. The second click turns it back on before the per-direction checks.
        settings.findViewById(R.id.layout_allow_record).performClick();
        assertFalse(Prefs.isAllowRecord(settings));
        assertEquals(View.GONE, settings.recordInCallLayout.getVisibility());
        assertEquals(View.GONE, settings.recordOutCallLayout.getVisibility());
        assertNull(call(false, "0900111222"));
        settings.findViewById(R.id.layout_allow_record).performClick();
        assertEquals(View.VISIBLE, settings.recordOutCallLayout.getVisibility());

        // After these two clicks only outgoing calls should record. An incoming call gives null,
        // and an outgoing one returns a start intent that carries the number.
        settings.findViewById(R.id.layout_record_in_call).performClick();
        settings.findViewById(R.id.layout_show_notification).performClick();
        assertFalse(Prefs.isRecordInCall(settings));
        assertFalse(Prefs.isShowNotification(settings));
        assertTrue(Prefs.isRecordOutCall(settings));
        assertNull(call(true, "0900333444"));
        Intent out = call(false, "0900555666");
        assertEquals("0900555666", out.getStringExtra("number_phone"));
        // The default here is true, so this passes only when call_type is actually present and
        // false.
        assertFalse(out.getBooleanExtra("call_type", true));

        // Swaps the directions: outgoing off, incoming on.
        settings.findViewById(R.id.layout_record_out_call).performClick();
        settings.findViewById(R.id.layout_record_in_call).performClick();
        assertNull(call(false, "0900555666"));
        // The default here is false, so this passes only when an incoming call's call_type is
        // present and true.
        assertTrue(call(true, "0900333444").getBooleanExtra("call_type", false));

        // A new SettingActivity reached through a fresh launch reads the toggles back from
        // storage. This proves all four values persisted: allow on, incoming on, outgoing off,
        // notification off.
        SettingActivity again = openSettings().get();
        assertTrue(again.allowRecordToggle.isChecked());
        assertTrue(again.recordInCallToggle.isChecked());
        assertFalse(again.recordOutCallToggle.isChecked());
        assertFalse(again.notificationToggle.isChecked());
    }

    @Test
    public void fileFormatAndAudioSourceDialogs() {
        SettingActivity settings = openSettings().get();
        TextView extension = settings.findViewById(R.id.tv_current_audio_extension);
        TextView source = settings.findViewById(R.id.tv_current_audio_source);
        // Defaults before any choice: ".amr" and "VOICE CALL".
        assertEquals(".amr", extension.getText().toString());
        assertEquals("VOICE CALL", source.getText().toString());

        settings.findViewById(R.id.layout_audio_extension).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.rad_group_file_type);
        assertEquals(R.id.rad_amr, group.getCheckedRadioButtonId());
        // The 3gp, mpg and amr buttons are hidden, even though amr is the checked one.
        assertEquals(View.GONE, dialog.findViewById(R.id.rad_3gp).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rad_mpg).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rad_amr).getVisibility());
        ((RadioButton) dialog.findViewById(R.id.rad_wav)).performClick();
        // Picking WAV stores 6, updates the label and dismisses the dialog in a single click.
        assertEquals(6, Prefs.getRecordFormat(settings));
        assertEquals(".wav", extension.getText().toString());
        assertFalse(dialog.isShowing());
        // Reopening the dialog shows WAV checked, so the dialog reads the stored choice rather
        // than a fixed default.
        settings.findViewById(R.id.layout_audio_extension).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.id.rad_wav, ((RadioGroup) dialog.findViewById(R.id.rad_group_file_type)).getCheckedRadioButtonId());
        dialog.dismiss();

        settings.findViewById(R.id.layout_audio_source).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.id.rad_voice_call, ((RadioGroup) dialog.findViewById(R.id.rad_group_audio_source)).getCheckedRadioButtonId());
        ((RadioButton) dialog.findViewById(R.id.rad_mic)).performClick();
        // Picking mic stores 0 and closes the dialog, just as the format dialog does.
        assertEquals(0, Prefs.getAudioSource(settings));
        assertEquals("MIC", source.getText().toString());
        assertFalse(dialog.isShowing());

        // A fresh screen shows both labels from storage, and the source dialog preselects mic.
        SettingActivity again = openSettings().get();
        assertEquals(".wav", ((TextView) again.findViewById(R.id.tv_current_audio_extension)).getText().toString());
        assertEquals("MIC", ((TextView) again.findViewById(R.id.tv_current_audio_source)).getText().toString());
        again.findViewById(R.id.layout_audio_source).performClick();
        assertEquals(R.id.rad_mic, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rad_group_audio_source)).getCheckedRadioButtonId());
    }

    /** The contacts app's provider: one picked phone row, and one number that has a contact. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Any path under /data/phones/ answers a contact pick with one padded, spaced number. The
         * test later expects 0900777888 to be stored, so the caller must strip the spaces. Every
         * other URI is treated as a lookup keyed by its last path segment. Only 0900777888 returns
         * a row (name Anna, id 42); any other number gets an empty cursor with the same columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones/")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                cursor.addRow(new Object[]{" 0900 777 888 "});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "_id"});
            if (uri.getLastPathSegment().equals("0900777888")) {
                cursor.addRow(new Object[]{"Anna", 42L});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are ignored: insert returns null and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Opens the choose dialog, takes the new-number path, types the number and confirms. The final
     * idle lets any posted list refresh run before the caller asserts.
     */
    static void typeNumber(IgnoreCallActivity ignore, String number) {
        ignore.findViewById(R.id.btn_add_ignore).performClick();
        ignore.chooseDialog.findViewById(R.id.btn_new_number).performClick();
        EditText field = ignore.addNumberDialog.findViewById(R.id.edt_add_number);
        field.requestFocus();
        field.setText(number);
        ignore.addNumberDialog.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView row(IgnoreCallActivity ignore, int position, int id) {
        ListView list = ignore.findViewById(R.id.lv_ignore_number);
        // getChildAt indexes the rows on screen, not adapter positions. That matches here only
        // because the list shows from position 0 and every row fits.
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void excludedNumbers() {
        // The provider has to be registered under the contacts authority before any screen queries
        // it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        SettingActivity settings = openSettings().get();
        settings.findViewById(R.id.ll_ignore_list).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        IgnoreCallActivity ignore = Robolectric.buildActivity(IgnoreCallActivity.class, next).setup().get();
        ListView list = ignore.findViewById(R.id.lv_ignore_number);
        assertEquals(0, list.getCount());

        // Empty input adds nothing, yet the dialog still closes.
        typeNumber(ignore, "");
        assertEquals(0, list.getCount());
        assertFalse(ignore.addNumberDialog.isShowing());
        typeNumber(ignore, "0900111222");
        typeNumber(ignore, "0900333444");
        assertEquals(2, list.getCount());

        ignore.findViewById(R.id.btn_add_ignore).performClick();
        ignore.chooseDialog.findViewById(R.id.btn_from_contact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(ignore).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A cancelled pick leaves the list unchanged.
        shadowOf(ignore).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, list.getCount());
        // This URI falls under /data/phones/ in Contacts, so the picked number comes from that
        // provider's padded row.
        shadowOf(ignore).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/7")));
        shadowOf(Looper.getMainLooper()).idle();
        // Numbers are stored in the order they were added, and the picked number is stored without
        // spaces.
        assertEquals(Arrays.asList("0900111222", "0900333444", "0900777888"),
                CallRecorderApplication.getManager().loadExcludedNumbers());
        assertEquals("Anna", row(ignore, 2, R.id.tv_name).getText().toString());
        // A number with no contact shows an empty name.
        assertEquals("", row(ignore, 0, R.id.tv_name).getText().toString());
        assertEquals("0900111222", row(ignore, 0, R.id.tv_number).getText().toString());

        // Clicking a row that has a contact opens that contact by the _id from the lookup: 42
        // gives contacts/42.
        list.getChildAt(2).performClick();
        Intent view = shadowOf(ignore).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.android.contacts/contacts/42", view.getDataString());

        // 0900333444 is excluded, so an outgoing call to it starts no recording. Once its row is
        // deleted and the alert confirmed, the same call records again.
        assertNull(call(false, "0900333444"));
        list.getChildAt(1).findViewById(R.id.ll_dell).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("0900111222", "0900777888"), CallRecorderApplication.getManager().loadExcludedNumbers());
        assertEquals(2, list.getCount());
        assertEquals("0900777888", row(ignore, 1, R.id.tv_number).getText().toString());
        assertNotNull(call(false, "0900333444"));
    }

    @Test
    public void homeAndRecentKeysCloseEveryScreen() {
        // Each round builds a fresh stack: main, settings, the ignore list and passcode screens,
        // plus an open add-number dialog, so the soft keyboard is up before the key broadcast.
        for (String reason : new String[]{"homekey", "recentapps"}) {
            SettingActivity settings = openSettings().get();
            settings.findViewById(R.id.ll_ignore_list).performClick();
            IgnoreCallActivity ignore = Robolectric.buildActivity(IgnoreCallActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            settings.findViewById(R.id.ll_password_enable).performClick();
            EditPassCodeActivity passcode = Robolectric.buildActivity(EditPassCodeActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            ignore.findViewById(R.id.btn_add_ignore).performClick();
            ignore.chooseDialog.findViewById(R.id.btn_new_number).performClick();
            InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
            assertTrue(shadowOf(imm).isSoftInputVisible());

            // A close-system-dialogs broadcast with reason homekey or recentapps must hide the
            // keyboard and finish all four screens.
            main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(shadowOf(imm).isSoftInputVisible());
            assertTrue(settings.isFinishing());
            assertTrue(ignore.isFinishing());
            assertTrue(passcode.isFinishing());
            assertTrue(main.isFinishing());
            // as a device does with a finished screen, before the next round's screen listens
            mainScreen.pause().stop().destroy();
        }
    }
}
