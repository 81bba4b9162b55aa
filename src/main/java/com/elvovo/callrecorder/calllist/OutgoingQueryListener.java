/*
 * Sends SearchView text changes to the outgoing calls list, posting each filter pass to the UI
 * thread through OutgoingFilterRunnable.
 */
package com.elvovo.callrecorder.calllist;

import android.widget.SearchView;

/**
 * Filters the outgoing list as the text changes; submit adds nothing.
 */
final class OutgoingQueryListener implements SearchView.OnQueryTextListener {
    final OutgoingCallsFragment fragment;

    OutgoingQueryListener(OutgoingCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(final String query) {
        // A null query, or one equal to the stored searchQuery ignoring case, is skipped, so
        // retyping the same text does not refilter.
        if (query != null && !query.equalsIgnoreCase(fragment.searchQuery))
            fragment.getActivity().runOnUiThread(new OutgoingFilterRunnable(this, query));
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
