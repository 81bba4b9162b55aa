/*
 * Handles Back on the important tab's root view. In selection mode it clears the selection,
 * restores the app title and the normal menu, and consumes the key; otherwise the key is left
 * unhandled.
 */
package com.elvovo.callrecorder.calllist;

import android.view.KeyEvent;
import android.view.View;

import com.elvovo.callrecorder.R;

final class ImportantBackKeyListener implements View.OnKeyListener {
    final ImportantCallsFragment fragment;

    ImportantBackKeyListener(ImportantCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key release acts; the key-down event returns false.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.adapter.isSelectionMode()) {
                fragment.adapter.clearSelection();
                fragment.mainActivity.getActionBar().setTitle(fragment.getString(R.string.app_name));
                fragment.optionsMenu.findItem(R.id.setting).setVisible(true);
                fragment.optionsMenu.findItem(R.id.search).setVisible(true);
                fragment.optionsMenu.findItem(R.id.back).setVisible(false);
                fragment.optionsMenu.findItem(R.id.share).setVisible(false);
                fragment.optionsMenu.findItem(R.id.delete).setVisible(false);
                fragment.optionsMenu.findItem(R.id.select_all).setVisible(false);
                return true;
            }

        }
        // Returning false lets the activity's normal Back handling run when nothing is selected.
        return false;
    }
}
