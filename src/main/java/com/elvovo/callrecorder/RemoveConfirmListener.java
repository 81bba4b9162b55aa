/*
 * Positive-button handler for the remove-number dialog that deletes the number at its row position
 * from the ignore database, reloads the list and dismisses the dialog.
 */
package com.elvovo.callrecorder;

import android.content.DialogInterface;

final class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final RemoveIgnoreClickListener parent;
    private final int position;

    RemoveConfirmListener(RemoveIgnoreClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The number is read from the adapter's current list at click time; reloadList then posts
        // the replacement of that list.
        parent.adapter.activity.ignoreDb.removeExcludedNumber((String) parent.adapter.numbers.get(position));
        parent.adapter.reloadList();
        dialog.dismiss();
    }

}
