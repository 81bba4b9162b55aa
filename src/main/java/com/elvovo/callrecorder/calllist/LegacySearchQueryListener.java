package com.elvovo.callrecorder.calllist;

import android.widget.SearchView;

/**
 * Filters the list as the query text changes. The submit handler does nothing.
 */
final class LegacySearchQueryListener implements SearchView.OnQueryTextListener {
    final CallListFragment3 owner;

    LegacySearchQueryListener(CallListFragment3 legacyCallListFragment) {
        this.owner = legacyCallListFragment;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Skips text that differs from the last applied query only by letter case.
        if (newText != null && !newText.equalsIgnoreCase(this.owner.searchQuery)) {
            this.owner.getActivity().runOnUiThread(new LegacySearchRunnable(this, newText));
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

}
