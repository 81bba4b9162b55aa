/*
 * Keeps the action bar in step with the adapter's selection state: menu items and the app icon
 * flip between normal and selection layouts, and in selection mode the system title view becomes
 * clickable to clear the selection.
 */
package com.elvovo.callrecorder.calllist;

import com.elvovo.callrecorder.R;

final class SelectionListener implements com.elvovo.callrecorder.adapter.SelectionListener {
    final CallListFragment owner;
    
    SelectionListener(CallListFragment callListFragment) {
        this.owner = callListFragment;
    }

    @Override
    public final void onSelectionChanged(boolean isSelectionMode) {
        // Changes reported before the options menu exists update nothing.
        if (this.owner.optionsMenu != null) {
            this.owner.optionsMenu.findItem(R.id.setting).setVisible(!isSelectionMode);
            this.owner.optionsMenu.findItem(R.id.search).setVisible(!isSelectionMode);
            this.owner.optionsMenu.findItem(R.id.back).setVisible(false);
            this.owner.optionsMenu.findItem(R.id.share).setVisible(isSelectionMode);
            this.owner.optionsMenu.findItem(R.id.delete).setVisible(isSelectionMode);

            if (isSelectionMode) {

                this.owner.activity.getActionBar().setIcon(this.owner
                		.getResources().getDrawable(R.drawable.ic_back));
                // title view of the system action bar
                int actionBarTitleId = this.owner.getResources().getIdentifier(
                		"action_bar_title", "id", "android");
                // The system title view is looked up by its framework resource name; each entry
                // into selection mode attaches a new click listener.
                this.owner.activity.findViewById(actionBarTitleId).setOnClickListener(new TitleClickListener(this));
                
            } else {
                this.owner.activity.getActionBar().setIcon(this.owner
                		.getResources().getDrawable(R.drawable.ic_launcher));
            }
        }
    }

}
