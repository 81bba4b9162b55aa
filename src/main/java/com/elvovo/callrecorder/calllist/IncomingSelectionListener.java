/*
 * Flips the menu items and the action bar icon between selection and normal mode whenever the
 * adapter reports a change, and on entering selection makes the action bar title clickable as a
 * way out.
 */
package com.elvovo.callrecorder.calllist;

import com.elvovo.callrecorder.R;

/**
 * Selection callback for IncomingCallsFragment; it mirrors SelectionListener.
 */
final class IncomingSelectionListener implements com.elvovo.callrecorder.adapter.SelectionListener {
    final IncomingCallsFragment owner;
    
    IncomingSelectionListener(IncomingCallsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onSelectionChanged(boolean isSelectionMode) {
        // Until the options menu is first built this is null and the change is dropped;
        // onCreateOptionsMenu later sets the menu from the adapter's mode.
        if (this.owner.optionsMenu != null) {
            this.owner.optionsMenu.findItem(R.id.setting).setVisible(!isSelectionMode);
            this.owner.optionsMenu.findItem(R.id.search).setVisible(!isSelectionMode);
            // The back item stays hidden in both modes; leaving selection here does not touch
            // select-all or the title.
            this.owner.optionsMenu.findItem(R.id.back).setVisible(false);
            this.owner.optionsMenu.findItem(R.id.share).setVisible(isSelectionMode);
            this.owner.optionsMenu.findItem(R.id.delete).setVisible(isSelectionMode);

            if (isSelectionMode) {

                this.owner.mainActivity.getActionBar().setIcon(this.owner
                		.getResources().getDrawable(R.drawable.ic_back));
                // title view of the system action bar
                int actionBarTitleId = this.owner.getResources().getIdentifier(
                		"action_bar_title", "id", "android");
                // A new click listener is set on each entry into selection mode.
                this.owner.mainActivity.findViewById(actionBarTitleId).setOnClickListener(new IncomingTitleClickListener(this));
                
            } else {
                this.owner.mainActivity.getActionBar().setIcon(this.owner
                		.getResources().getDrawable(R.drawable.ic_launcher));
            }
        }
    }

}
