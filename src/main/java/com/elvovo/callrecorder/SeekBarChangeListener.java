/*
 * Seeks the player to the seek bar's position when a drag starts and again when it ends, while
 * progress changes during the drag do nothing, so audio jumps only at those two points.
 */
package com.elvovo.callrecorder;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final FilePlayActivity filePlayActivity;

    SeekBarChangeListener(final FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        this.filePlayActivity.seekPlayerTo(seekBar.getProgress());
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        this.filePlayActivity.seekPlayerTo(seekBar.getProgress());
    }
}
