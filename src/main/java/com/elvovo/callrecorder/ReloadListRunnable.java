/*
 * Run on the UI thread by reloadList to replace the adapter's numbers with the ignore database's
 * current list and redraw the rows.
 */
package com.elvovo.callrecorder;

final class ReloadListRunnable implements Runnable {
    final IgnoreListAdapter adapter;

    ReloadListRunnable(IgnoreListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.numbers = adapter.activity.ignoreDb.getExcludedNumbers();
        adapter.notifyDataSetChanged();
    }
}
