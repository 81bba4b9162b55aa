/*
 * Handles a click on the action bar title while selecting: it clears the adapter's selection, then
 * sets the options menu from the mode the adapter reports afterwards. If the adapter still reports
 * selection mode, share and delete stay and settings and search stay hidden. Otherwise the title
 * goes back to the app name, settings and search return, and select_all is hidden along with
 * share, delete and back.
 */
package com.elvovo.callrecorder.calllist;

import android.view.View;

import com.elvovo.callrecorder.R;

final class OutgoingTitleClickListener implements View.OnClickListener {
    final OutgoingSelectionListener parent;

    OutgoingTitleClickListener(OutgoingSelectionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.fragment.adapter.clearSelection();
        // Read after clearSelection, so this branch reflects the adapter's state once the
        // selection is gone.
        if (parent.fragment.adapter.isSelectionMode()) {
            parent.fragment.optionsMenu.findItem(R.id.setting).setVisible(false);
            parent.fragment.optionsMenu.findItem(R.id.search).setVisible(false);
            parent.fragment.optionsMenu.findItem(R.id.back).setVisible(false);
            parent.fragment.optionsMenu.findItem(R.id.share).setVisible(true);
            parent.fragment.optionsMenu.findItem(R.id.delete).setVisible(true);
        } else {
            parent.fragment.mainActivity.getActionBar().setTitle(parent.fragment.getString(R.string.app_name));
            parent.fragment.optionsMenu.findItem(R.id.setting).setVisible(true);
            parent.fragment.optionsMenu.findItem(R.id.search).setVisible(true);
            parent.fragment.optionsMenu.findItem(R.id.back).setVisible(false);
            parent.fragment.optionsMenu.findItem(R.id.share).setVisible(false);
            parent.fragment.optionsMenu.findItem(R.id.delete).setVisible(false);
            parent.fragment.optionsMenu.findItem(R.id.select_all).setVisible(false);
        }
    }
}
