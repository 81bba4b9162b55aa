/*
 * Closes the alert activity on click, and any exception thrown by finish is printed rather than
 * propagated.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class AlertCloseClickListener implements View.OnClickListener {
    final AlertActivity alertActivity;

    AlertCloseClickListener(AlertActivity alertActivity) {
        this.alertActivity = alertActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            alertActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
