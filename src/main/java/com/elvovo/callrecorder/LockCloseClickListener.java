/*
 * Click handler that finishes the lock activity, closing the passcode screen without opening the
 * main screen.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class LockCloseClickListener implements View.OnClickListener {
    final LockActivity activity;

    LockCloseClickListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
