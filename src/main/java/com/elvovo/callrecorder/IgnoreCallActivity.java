package com.elvovo.callrecorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elvovo.callrecorder.db.CallDatabase;
import com.elvovo.callrecorder.util.CallUtils;

/**
 * The excluded-numbers screen: lists the numbers whose calls are not recorded, adds one picked
 * from the contacts or typed in, and removes one after confirmation.
 */
public class IgnoreCallActivity extends Activity {

    /**
     * onActivityResult matches this request code and ignores any other.
     */
    private static final int REQUEST_PICK_NUMBER = 1;

    /**
     * The most recently created instance, so the main screen can close this one too.
     */
    public static IgnoreCallActivity instance;

    CallDatabase ignoreDb;
    IgnoreListAdapter listAdapter;
    Dialog chooseDialog;
    Dialog addNumberDialog;
    AdView adView;

    public static IgnoreCallActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_call);
        // Must be set before the adapter, which reads the numbers from it.
        this.ignoreDb = CallRecorderApplication.getManager();
        this.listAdapter = new IgnoreListAdapter(this, this);
        ListView numberList = findViewById(R.id.lv_ignore_number);
        numberList.setAdapter(this.listAdapter);
        Button addButton = findViewById(R.id.btn_add_ignore);
        addButton.setOnClickListener(new AddNumberClickListener(this));
        // Set only once the list and button are wired; the ad setup below can fail without
        // affecting it.
        instance = this;
        try {
            this.adView = findViewById(R.id.adView);
            // The banner stays hidden until its listener reports a loaded ad.
            this.adView.setVisibility(View.GONE);
            this.adView.setAdListener(new IgnoreAdListener(this));
            this.adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick one phone number from the contacts; the result comes to onActivityResult.
     */
    static void openContactPicker(IgnoreCallActivity activity) {
        try {
            // Picking from the phone-number table returns a data URI for one number row, which
            // readPickedNumber reads.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            activity.startActivityForResult(intent, REQUEST_PICK_NUMBER);
        } catch (Exception e) {
            // no contacts app to pick from
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a URI leaves the list
        // unchanged.
        if (requestCode != REQUEST_PICK_NUMBER || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String number = readPickedNumber(data.getData());
        // Null or empty numbers are dropped, so an unreadable contact row adds nothing.
        if (number != null && number.length() > 0) {
            // Spaces are dropped, as in the numbers stored with the recordings.
            this.ignoreDb.addExcludedNumber(CallUtils.removeSpaces(number));
            this.listAdapter.reloadList();
        }
    }

    /**
     * Null when the picked row cannot be read.
     */
    private String readPickedNumber(Uri pickedUri) {
        String number = null;
        Cursor cursor = null;
        // Only the first row's NUMBER column is read. The cursor is always closed, even after a
        // query failure.
        try {
            cursor = getContentResolver().query(pickedUri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                number = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return number;
    }

    /**
     * Opens the contact that matches the number. Any failure, such as no matching activity, is
     * ignored.
     */
    void searchNumberFromContact(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The contact id from CallUtils is appended as text to the contacts URI to view that
            // contact.
            intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                    String.valueOf(CallUtils.getContactId(this, number))));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // adView is null when the layout has no banner, because the exception in onCreate is
        // caught; each lifecycle call checks for it.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        // Cleared so that getInstance returns null once this screen is gone.
        instance = null;
        super.onDestroy();
    }
}
