/*
 * Handles taps on the action bar title, reaching the fragment through the selection listener that
 * installed it, so both hops go through package-private owner fields.
 */
package com.elvovo.callrecorder.calllist;

import android.view.View;

import com.elvovo.callrecorder.R;

/**
 * Title tap handler for IncomingCallsFragment. It clears the selection, then sets the menu from the
 * adapter's resulting mode.
 */
final class IncomingTitleClickListener implements View.OnClickListener {
	final IncomingSelectionListener owner;
	
    IncomingTitleClickListener(IncomingSelectionListener selectionListener) {
        this.owner = selectionListener;
    }

    @Override
    public final void onClick(View v) {
        this.owner.owner.callAdapter.clearSelection();
        // If the adapter still reports selection mode after clearing, share and delete stay
        // visible and settings and search stay hidden.
        if (this.owner.owner.callAdapter.isSelectionMode()) {
            this.owner.owner.optionsMenu.findItem(R.id.setting).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.search).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.back).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.share).setVisible(true);
            this.owner.owner.optionsMenu.findItem(R.id.delete).setVisible(true);
        } else {
            // Otherwise the normal menu returns: app name as title, settings and search shown,
            // share, delete and select-all hidden; the action bar icon is left as it is here.
            this.owner.owner.mainActivity.getActionBar().setTitle(this.owner.owner.getString(R.string.app_name));
            this.owner.owner.optionsMenu.findItem(R.id.setting).setVisible(true);
            this.owner.owner.optionsMenu.findItem(R.id.search).setVisible(true);
            this.owner.owner.optionsMenu.findItem(R.id.back).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.share).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.delete).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.select_all).setVisible(false);
        }
    }


}
