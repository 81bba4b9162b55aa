/*
 * Switches the outgoing calls fragment's options menu and action bar between normal and selection
 * mode when told that the selection mode changed. In selection mode only share and delete show,
 * and the action bar icon becomes a back arrow. The title view also gets an
 * OutgoingTitleClickListener. Leaving the mode brings back settings and search and restores the
 * launcher icon.
 */
package com.elvovo.callrecorder.calllist;

import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.adapter.SelectionListener;

final class OutgoingSelectionListener implements SelectionListener {
    final OutgoingCallsFragment fragment;

    OutgoingSelectionListener(OutgoingCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(boolean selectionMode) {
        // Nothing changes until the fragment holds its options menu, so early calls before the
        // menu exists are dropped.
        if (fragment.optionsMenu != null) {
            fragment.optionsMenu.findItem(R.id.setting).setVisible(!selectionMode);
            fragment.optionsMenu.findItem(R.id.search).setVisible(!selectionMode);
            // The back item stays hidden in both modes.
            fragment.optionsMenu.findItem(R.id.back).setVisible(false);
            fragment.optionsMenu.findItem(R.id.share).setVisible(selectionMode);
            fragment.optionsMenu.findItem(R.id.delete).setVisible(selectionMode);
            if (selectionMode) {
                fragment.mainActivity.getActionBar().setIcon(fragment.getResources().getDrawable(R.drawable.ic_back));
                // clicking the action bar title leaves selection mode
                int titleId = fragment.getResources().getIdentifier("action_bar_title", "id", "android");
                fragment.mainActivity.findViewById(titleId).setOnClickListener(new OutgoingTitleClickListener(this));
            } else {
                fragment.mainActivity.getActionBar().setIcon(fragment.getResources().getDrawable(R.drawable.ic_launcher));
            }

        }
    }
}
