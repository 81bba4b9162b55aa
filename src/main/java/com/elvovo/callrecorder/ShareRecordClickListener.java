/*
 * On the playback screen, logs the current record's file path under the check tag and passes that
 * same path to FilePlayActivity.shareFile.
 */
package com.elvovo.callrecorder;

import android.util.Log;
import android.view.View;

final class ShareRecordClickListener implements View.OnClickListener {
    final FilePlayActivity filePlayActivity;

    ShareRecordClickListener(final FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onClick(final View view) {
        Log.d("check", this.filePlayActivity.callRecord.getFilePath());
        this.filePlayActivity.shareFile(this.filePlayActivity.callRecord.getFilePath());
    }
}
