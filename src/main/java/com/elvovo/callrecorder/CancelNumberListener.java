/*
 * Handles the Cancel button of the manual number dialog. It hides the soft keyboard and dismisses
 * the dialog without saving anything.
 */
package com.elvovo.callrecorder;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CancelNumberListener implements View.OnClickListener {
    final ManualNumberClickListener manualListener;

    CancelNumberListener(ManualNumberClickListener manualNumberClickListener) {
        this.manualListener = manualNumberClickListener;
    }

    /**
     * Reaches the activity through ManualNumberClickListener and then AddNumberClickListener. The
     * keyboard is hidden with the window token of the dialog's focused view, so some view in the
     * dialog must hold focus when this runs.
     */
    public final void onClick(View v) {
        ((InputMethodManager) this.manualListener.addNumberListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.manualListener.addNumberListener.activity.addNumberDialog.getCurrentFocus().getWindowToken(), 0);
        this.manualListener.addNumberListener.activity.addNumberDialog.dismiss();
    }
}
