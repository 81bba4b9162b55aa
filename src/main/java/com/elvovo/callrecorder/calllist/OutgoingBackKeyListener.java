/*
 * Key listener on the fragment's root view that, when BACK is released during selection, clears
 * the selection and restores the normal title and menu.
 */
package com.elvovo.callrecorder.calllist;

import android.view.KeyEvent;
import android.view.View;

import com.elvovo.callrecorder.R;

final class OutgoingBackKeyListener implements View.OnKeyListener {
    final OutgoingCallsFragment fragment;

    OutgoingBackKeyListener(OutgoingCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key down and all other keys fall through to false, so the press is acted on once, at
        // release.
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
                // True consumes BACK; outside selection mode, false leaves it to the activity.
                return true;
            }

        }
        return false;
    }
}
