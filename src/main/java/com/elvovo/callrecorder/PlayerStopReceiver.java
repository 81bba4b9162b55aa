/*
 * Broadcast receiver that pauses the playback activity's media player and shows the play icon
 * whenever it receives an intent, whatever the intent's action or extras.
 */
package com.elvovo.callrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlayerStopReceiver extends BroadcastReceiver {
    final FilePlayActivity filePlayActivity;

    PlayerStopReceiver(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Errors from pausing, such as an IllegalStateException from a player in the wrong state,
        // are printed and ignored.
        try {
            filePlayActivity.mediaPlayer.pause();
            filePlayActivity.playPauseButton.setImageResource(R.drawable.btn_play_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
