/*
 * Dialog button handler for the playback screen that only dismisses the dialog it belongs to, with
 * no effect on playback or the record.
 */
package com.elvovo.callrecorder;

import android.content.DialogInterface;

final class PlayerDialogDismissListener implements DialogInterface.OnClickListener {
    final FilePlayActivity filePlayActivity;

    PlayerDialogDismissListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
