/*
 * Handles a tap on a row's delete area by showing a confirmation dialog. OK passes the row
 * position to RemoveConfirmListener, which removes the number, and Cancel only dismisses the
 * dialog.
 */
package com.elvovo.callrecorder;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

final class RemoveIgnoreClickListener implements View.OnClickListener {
    final IgnoreListAdapter adapter;
    private final int position;

    RemoveIgnoreClickListener(IgnoreListAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Wraps the adapter's context with the KDialogLight style, so the dialog takes that theme
        // instead of the context's own.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this.adapter.context, R.style.KDialogLight));
        builder.setTitle(this.adapter.activity.getString(R.string.remove_ignore_number_title));
        builder.setMessage(adapter.activity.getString(R.string.remove_ignore_number_content));
        builder.setPositiveButton(adapter.activity.getString(android.R.string.ok),
                new RemoveConfirmListener(this, position));
        builder.setNegativeButton(adapter.activity.getString(android.R.string.cancel),
                new CancelDialogListener(this));
        // Nothing is removed until the OK button is pressed.
        builder.create().show();
    }
}
