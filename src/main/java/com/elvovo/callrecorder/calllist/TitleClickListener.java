/*
 * Clears the selection when the action bar title is clicked and redraws the menu, reaching the
 * fragment through the SelectionListener that created it.
 */
package com.elvovo.callrecorder.calllist;

import android.view.View;

import com.elvovo.callrecorder.R;

final class TitleClickListener implements View.OnClickListener {
	/**
	 * The SelectionListener that created this listener; its owner field is the fragment whose
	 * adapter, menu and activity are used.
	 */
	final SelectionListener owner;
	
    TitleClickListener(SelectionListener selectionListener) {
        this.owner = selectionListener;
    }

    @Override
    public final void onClick(View v) {
        this.owner.owner.adapter.clearSelection();
        // The adapter is asked again after clearing: if it still reports selection mode, the
        // selection layout stays; otherwise the app name title and normal menu return, and
        // select_all is hidden only on that path.
        if (this.owner.owner.adapter.isSelectionMode()) {
            this.owner.owner.optionsMenu.findItem(R.id.setting).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.search).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.back).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.share).setVisible(true);
            this.owner.owner.optionsMenu.findItem(R.id.delete).setVisible(true);
        } else {
            this.owner.owner.activity.getActionBar().setTitle(this.owner.owner.getString(R.string.app_name));
            this.owner.owner.optionsMenu.findItem(R.id.setting).setVisible(true);
            this.owner.owner.optionsMenu.findItem(R.id.search).setVisible(true);
            this.owner.owner.optionsMenu.findItem(R.id.back).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.share).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.delete).setVisible(false);
            this.owner.owner.optionsMenu.findItem(R.id.select_all).setVisible(false);
        }
    }


}
