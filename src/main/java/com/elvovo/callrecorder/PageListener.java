package com.elvovo.callrecorder;

/**
 * Called when the pager selects a page.
 */
public interface PageListener {
    /**
     * No page index is passed; the important tab just refreshes its adapter.
     */
    void onAction();
}
