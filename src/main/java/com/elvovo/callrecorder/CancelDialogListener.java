/*
 * Negative-button handler for the remove-number dialog that only dismisses it, so the ignore list
 * stays unchanged.
 */
package com.elvovo.callrecorder;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final RemoveIgnoreClickListener parent;

    CancelDialogListener(RemoveIgnoreClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
