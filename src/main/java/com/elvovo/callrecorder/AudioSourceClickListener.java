/*
 * Sends each tap on the audio-source row to the static SettingActivity.showAudioSourceDialog with
 * the owning activity.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class AudioSourceClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AudioSourceClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingActivity.showAudioSourceDialog(activity);
    }

}
