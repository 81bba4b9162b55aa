/*
 * Key listener that the fragment sets on its root view, so it gets key events only while that view
 * has focus.
 */
package com.elvovo.callrecorder.calllist;

import android.view.KeyEvent;
import android.view.View;

import com.elvovo.callrecorder.R;

/**
 * BACK handling for IncomingCallsFragment. It uses BACK only while items are selected.
 */
final class IncomingBackKeyListener implements View.OnKeyListener {
    final IncomingCallsFragment owner;

    IncomingBackKeyListener(IncomingCallsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of BACK counts, so one press does not act twice for its down and up
        // events.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (this.owner.callAdapter.isSelectionMode()) {
            this.owner.callAdapter.clearSelection();
            this.owner.mainActivity.getActionBar().setTitle(this.owner.getString(R.string.app_name));
            this.owner.optionsMenu.findItem(R.id.setting).setVisible(true);
            this.owner.optionsMenu.findItem(R.id.search).setVisible(true);
            this.owner.optionsMenu.findItem(R.id.back).setVisible(false);
            this.owner.optionsMenu.findItem(R.id.share).setVisible(false);
            this.owner.optionsMenu.findItem(R.id.delete).setVisible(false);
            this.owner.optionsMenu.findItem(R.id.select_all).setVisible(false);
            // True consumes BACK so the activity does not also handle it; in every other case
            // false lets the default back behaviour run.
            return true;
        }
        return false;
    }

}
