/*
 * Click handler that routes a tap to the about activity's back-press handling, so the tap acts
 * like the system back key.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class AboutBackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutBackClickListener(AboutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }

}
