package com.elvovo.callrecorder.calllist;

/**
 * Applies a filter and then records it as the current query.
 */
final class LegacySearchRunnable implements Runnable {
    final LegacySearchQueryListener owner;
    private final String newText;

    LegacySearchRunnable(LegacySearchQueryListener legacySearchQueryListener, String str) {
        this.owner = legacySearchQueryListener;
        this.newText = str;
    }

    @Override
    public final void run() {
        this.owner.owner.callAdapter.applyFilter(this.newText);
        // Updated after the filter is applied so the listener's comparison matches what is shown.
        this.owner.owner.searchQuery = this.newText;
    }

}
