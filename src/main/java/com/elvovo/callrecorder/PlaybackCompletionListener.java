/*
 * When the recording finishes, this resets the button to the play icon and moves the seek bar to
 * the player's duration in milliseconds.
 */
package com.elvovo.callrecorder;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final FilePlayActivity filePlayActivity;

    PlaybackCompletionListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        filePlayActivity.playPauseButton.setImageResource(R.drawable.btn_play_selector);
        filePlayActivity.progressSeekBar.setProgress(filePlayActivity.mediaPlayer.getDuration());
    }
}
