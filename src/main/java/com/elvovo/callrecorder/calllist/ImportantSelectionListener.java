/*
 * Keeps the options menu and action bar in step with the adapter's selection mode. Entering
 * selection shows share and delete, hides settings and search, and switches to the back icon;
 * leaving it restores settings, search and the launcher icon.
 */
package com.elvovo.callrecorder.calllist;

import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.adapter.SelectionListener;

final class ImportantSelectionListener implements SelectionListener {
    final ImportantCallsFragment fragment;

    ImportantSelectionListener(ImportantCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(boolean selectionMode) {
        // Before the fragment builds its menu this is null and the change is dropped.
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
                fragment.mainActivity.findViewById(titleId).setOnClickListener(new ImportantTitleClickListener(this));
            } else {
                fragment.mainActivity.getActionBar().setIcon(fragment.getResources().getDrawable(R.drawable.ic_launcher));
            }

        }
    }
}
