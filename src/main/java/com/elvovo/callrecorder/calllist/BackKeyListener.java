/*
 * Handles the hardware Back key on the call list view: while rows are selected, releasing Back
 * leaves selection mode and restores the normal menu instead of leaving the screen.
 */
package com.elvovo.callrecorder.calllist;

import android.view.KeyEvent;
import android.view.View;

import com.elvovo.callrecorder.R;

final class BackKeyListener implements View.OnKeyListener {
    final CallListFragment owner;

    BackKeyListener(CallListFragment callListFragment) {
        this.owner = callListFragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Back is handled; returning false lets the key-down and all other keys
        // reach the default handling.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (this.owner.adapter.isSelectionMode()) {
            this.owner.adapter.clearSelection();
            this.owner.activity.getActionBar().setTitle(this.owner.getString(R.string.app_name));
            this.owner.optionsMenu.findItem(R.id.setting).setVisible(true);
            this.owner.optionsMenu.findItem(R.id.search).setVisible(true);
            this.owner.optionsMenu.findItem(R.id.back).setVisible(false);
            this.owner.optionsMenu.findItem(R.id.share).setVisible(false);
            this.owner.optionsMenu.findItem(R.id.delete).setVisible(false);
            this.owner.optionsMenu.findItem(R.id.select_all).setVisible(false);
            // Consuming the event stops the activity from acting on this Back press; once
            // selection mode has ended, a later press falls through to the false return.
            return true;
        }
        return false;
    }

}
