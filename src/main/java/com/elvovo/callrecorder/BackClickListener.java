/*
 * Routes a click to the playback activity's onBackPressed, so it behaves the same as the system
 * back action.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final FilePlayActivity filePlayActivity;

    BackClickListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onClick(final View view) {
        filePlayActivity.onBackPressed();
    }
}
