/*
 * Skips the open recording forward by the activity's seekStepMillis on each click.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class SeekForwardClickListener implements View.OnClickListener {
    final FilePlayActivity filePlayActivity;

    SeekForwardClickListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The seek happens only when it lands before the end. For example, at 58000 ms of a
            // 60000 ms file a 5000 ms step would reach 63000, so the position is left alone.
            if (filePlayActivity.mediaPlayer != null && filePlayActivity.mediaPlayer.getCurrentPosition() + filePlayActivity.seekStepMillis < filePlayActivity.mediaPlayer.getDuration()) {
                filePlayActivity.mediaPlayer.seekTo(filePlayActivity.mediaPlayer.getCurrentPosition() + filePlayActivity.seekStepMillis);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
