/*
 * Filters the fragment's adapter by one query text, then records that text as the current query so
 * the listener can skip repeats.
 */
package com.elvovo.callrecorder.calllist;

final class ImportantFilterRunnable implements Runnable {
    final ImportantQueryListener parent;

    private final String text;

    ImportantFilterRunnable(ImportantQueryListener parent, String text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public void run() {
        parent.fragment.adapter.applyFilter(text);
        parent.fragment.searchQuery = text;
    }
}
