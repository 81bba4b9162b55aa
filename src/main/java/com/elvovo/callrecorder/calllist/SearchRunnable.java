package com.elvovo.callrecorder.calllist;

/**
 * Runs on the UI thread; applies the filter and then stores the query.
 */
final class SearchRunnable implements Runnable {
    final SearchQueryListener owner;
    private final String newTextString;

    SearchRunnable(SearchQueryListener searchQueryListener, String strNewText) {
        this.owner = searchQueryListener;
        this.newTextString = strNewText;
    }

    @Override
    public final void run() {
        this.owner.owner.adapter.applyFilter(newTextString);
        // Stored after filtering so later duplicate-text checks compare against the applied text.
        this.owner.owner.searchQuery = newTextString;
    }

}
