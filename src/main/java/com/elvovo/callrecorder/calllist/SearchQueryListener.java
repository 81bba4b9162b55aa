/*
 * Turns search box edits into list filtering: non-null text that differs, ignoring case, from the
 * last applied query is posted as a SearchRunnable on the UI thread.
 */
package com.elvovo.callrecorder.calllist;

import android.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final CallListFragment owner;
    
    SearchQueryListener(CallListFragment callListFragment) {
        owner = callListFragment;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (newText != null && !newText.equalsIgnoreCase(owner.searchQuery)) {
            owner.getActivity().runOnUiThread(new SearchRunnable(this, newText));
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

}
