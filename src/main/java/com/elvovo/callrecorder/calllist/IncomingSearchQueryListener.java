/*
 * Turns search box edits into filter tasks run through the activity's runOnUiThread, skipping null
 * text and text equal, ignoring case, to the stored query.
 */
package com.elvovo.callrecorder.calllist;

import android.widget.SearchView;

final class IncomingSearchQueryListener implements SearchView.OnQueryTextListener {
    final IncomingCallsFragment owner;

    IncomingSearchQueryListener(IncomingCallsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (newText != null && !newText.equalsIgnoreCase(this.owner.searchQuery)) {
            this.owner.getActivity().runOnUiThread(new IncomingSearchRunnable(this, newText));
        }
        // Returning false here and on submit leaves SearchView's default handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

}
