package com.elvovo.callrecorder.calllist;

/**
 * Filters before storing the text, so searchQuery matches the filter last applied.
 */
final class CallHistoryFilterRunnable implements Runnable {
    final CallHistoryQueryListener parent;

    private final String text;

    CallHistoryFilterRunnable(CallHistoryQueryListener parent, String text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public void run() {
        parent.fragment.adapter.applyFilter(text);
        parent.fragment.searchQuery = text;
    }
}
