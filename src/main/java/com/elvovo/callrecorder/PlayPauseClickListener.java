/*
 * Toggles playback of the open recording and swaps the button icon to match: a playing player
 * pauses and shows the play icon, otherwise it starts and shows the pause icon.
 */
package com.elvovo.callrecorder;

import android.view.View;
import android.widget.Toast;

final class PlayPauseClickListener implements View.OnClickListener {
    final FilePlayActivity filePlayActivity;

    PlayPauseClickListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onClick(final View view) {
        try {
            if (filePlayActivity.mediaPlayer.isPlaying()) {
                filePlayActivity.mediaPlayer.pause();
                filePlayActivity.playPauseButton.setImageResource(R.drawable.btn_play_selector);
            } else {
                filePlayActivity.mediaPlayer.start();
                filePlayActivity.playPauseButton.setImageResource(R.drawable.btn_pause_selector);
            }
        } catch (Exception ignore) {
            // Any exception, such as calling the player in an invalid state, becomes a
            // fail-to-load toast instead of a crash.
            Toast.makeText(filePlayActivity.context, filePlayActivity.getString(R.string.fail_to_load_file), Toast.LENGTH_SHORT).show();
        }
    }
}
