/*
 * Applies one search string to the call list adapter, then stores it as the fragment's current
 * query for later change checks.
 */
package com.elvovo.callrecorder.calllist;

final class SearchRunnable implements Runnable {
    final SearchQueryListener owner;
    private final String newText;

    SearchRunnable(SearchQueryListener searchQueryListener, String newText) {
        this.owner = searchQueryListener;
        this.newText = newText;
    }

    @Override
    public final void run() {
        this.owner.owner.adapter.applyFilter(newText);
        this.owner.owner.searchQuery = newText;
    }

}
