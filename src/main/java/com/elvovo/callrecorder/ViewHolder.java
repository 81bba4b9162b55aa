/*
 * Holds only a reference to the adapter that created it and caches no row views.
 */
package com.elvovo.callrecorder;

public final class ViewHolder {
    final IgnoreListAdapter adapter;

    public ViewHolder(IgnoreListAdapter adapter) {
        this.adapter = adapter;
    }
}
