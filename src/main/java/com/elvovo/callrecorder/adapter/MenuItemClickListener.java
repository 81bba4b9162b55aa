/*
 * Carries out the action picked from a row's popup menu: delete after confirmation, share the
 * recording, open the contact, place a call, or toggle the number in the excluded list. Each
 * action works on the record captured when the menu opened, and every item, unknown ids included,
 * returns true to mark the click handled.
 */
package com.elvovo.callrecorder.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.util.CallUtils;

import java.io.File;

/**
 * Handles the row menu actions. excluded tells whether the number was excluded when the menu
 * opened, so menu_ignore removes it from the list when true and adds it when false.
 */
final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final CallListAdapter adapter;
    private final CallRecord record;
    private final boolean excluded;

    MenuItemClickListener(CallListAdapter adapter, CallRecord info, boolean excluded) {
        this.adapter = adapter;
        this.record = info;
        this.excluded = excluded;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_del:
                // Nothing is deleted until the dialog answers: DeleteConfirmListener removes the
                // record and its file on OK, while CancelDialogListener only closes the dialog.
                AlertDialog.Builder delCallDialog = new AlertDialog.Builder(new ContextThemeWrapper(adapter.activity, R.style.KDialogLight));
                delCallDialog.setTitle( adapter.activity.getString(R.string.delete_record_title));
                delCallDialog.setMessage( adapter.activity.getString(R.string.delete_record_content));
                delCallDialog.setPositiveButton( adapter.activity.getString(android.R.string.ok),
                        new DeleteConfirmListener(adapter, record));
                delCallDialog.setNegativeButton( adapter.activity.getString(android.R.string.cancel), new CancelDialogListener(adapter));
                delCallDialog.create().show();
                break;

            case R.id.menu_share:
                String filePath = record.getFilePath();
                if (filePath != null) {
                    File file = new File(filePath);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
                    shareIntent.setType("audio/mpeg");
                    adapter.activity.startActivity(Intent.createChooser(shareIntent, "Share file "));
                }
                break;

            case R.id.menu_detail:
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The contact id comes from CallUtils.getContactId for the number; any
                    // exception from the lookup or from starting the viewer is caught, so the item
                    // then does nothing, and a result comes back under request code 105.
                    Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                            String.valueOf(CallUtils.getContactId( adapter.activity, record.getPhoneNumber()))
                    );
                    i.setData(contactUri);
                    adapter.activity.startActivityForResult(i, 105);
                } catch (Exception ex) {
                }
                break;

            case R.id.menu_call:
                // ACTION_CALL places the call immediately without the dialer, which Android
                // permits only when the app holds the CALL_PHONE permission.
                adapter.activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + record.getPhoneNumber())));

                break;
            case R.id.menu_ignore:
                // Both branches set the record's status to 1; only the excluded-number list is
                // written to the store here.
                if (excluded) {
                    record.setStatus(1);
                    adapter.store.removeExcludedNumber(record.getPhoneNumber());
                } else {
                    adapter.store.addExcludedNumber(record.getPhoneNumber());
                    record.setStatus(1);
                }
                break;

            default:
                break;
        }
        return true;
    }
}
