/*
 * Runnable wrapper that calls the playback activity's updateProgress each time it runs, so the
 * refresh can be scheduled or posted.
 */
package com.elvovo.callrecorder;

final class PlaybackProgressRunnable implements Runnable {
    final FilePlayActivity filePlayActivity;

    PlaybackProgressRunnable(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void run() {
        filePlayActivity.updateProgress();
    }
}
