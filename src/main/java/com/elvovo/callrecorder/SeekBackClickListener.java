/*
 * Skips the open recording back by the activity's seekStepMillis on each click.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class SeekBackClickListener implements View.OnClickListener {
    final FilePlayActivity filePlayActivity;

    SeekBackClickListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The seek happens only when it would land strictly after zero. For example, with a
            // 5000 ms step at position 3000 the target would be -2000, so nothing moves, and
            // invalid player state is printed.
            if (filePlayActivity.mediaPlayer != null && filePlayActivity.mediaPlayer.getCurrentPosition() - filePlayActivity.seekStepMillis > 0) {
                filePlayActivity.mediaPlayer.seekTo(filePlayActivity.mediaPlayer.getCurrentPosition() - filePlayActivity.seekStepMillis);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
