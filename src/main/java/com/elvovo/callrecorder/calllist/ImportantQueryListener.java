/*
 * Reacts to search box edits by posting a filter task through the activity's runOnUiThread, but
 * only for non-null text that differs, ignoring case, from the fragment's stored query.
 */
package com.elvovo.callrecorder.calllist;

import android.widget.SearchView;

final class ImportantQueryListener implements SearchView.OnQueryTextListener {
    final ImportantCallsFragment fragment;

    ImportantQueryListener(ImportantCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(final String query) {
        // Example: with "Ann" stored, typing "ann" posts nothing, while "An" posts a filter.
        if (query != null && !query.equalsIgnoreCase(fragment.searchQuery))
            fragment.getActivity().runOnUiThread(new ImportantFilterRunnable(this, query));
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
