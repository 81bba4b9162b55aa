/*
 * Toggles the favorite state of the record being played, which this code keeps in the record's
 * duration field as 0 or 1.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class FavoriteClickListener implements View.OnClickListener {
    final FilePlayActivity filePlayActivity;

    FavoriteClickListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public final void onClick(View view) {
        // Any nonzero duration becomes 0 and 0 becomes 1, the icon follows the new value, and the
        // record is then saved through the manager.
        filePlayActivity.callRecord.setDuration(filePlayActivity.callRecord.getDuration() == 0 ? 1 : 0);
        filePlayActivity.favoriteImage.setImageResource(filePlayActivity.callRecord.getDuration() == 0 ? R.drawable.ic_favor_white_disable : R.drawable.ic_favor_white_enable);
        CallRecorderApplication.getManager().updateRecord(filePlayActivity.callRecord);
    }
}
