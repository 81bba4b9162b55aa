/*
 * Applies one search text to the outgoing fragment's adapter filter on the UI thread, then stores
 * it as the fragment's current query.
 */
package com.elvovo.callrecorder.calllist;

final class OutgoingFilterRunnable implements Runnable {
    final OutgoingQueryListener parent;

    private final String text;

    OutgoingFilterRunnable(OutgoingQueryListener parent, String text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public void run() {
        parent.fragment.adapter.applyFilter(text);
        parent.fragment.searchQuery = text;
    }
}
