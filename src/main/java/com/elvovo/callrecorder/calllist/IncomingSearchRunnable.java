/*
 * Applies one query to the fragment's adapter filter and then stores it as searchQuery, so the
 * listener skips the same text next time.
 */
package com.elvovo.callrecorder.calllist;

final class IncomingSearchRunnable implements Runnable {
    final IncomingSearchQueryListener owner;
    private final String newText;

    IncomingSearchRunnable(IncomingSearchQueryListener listener, String newText) {
        this.owner = listener;
        this.newText = newText;
    }

    @Override
    public final void run() {
        this.owner.owner.callAdapter.applyFilter(this.newText);
        this.owner.owner.searchQuery = this.newText;
    }

}
