/*
 * Row click handler for the ignore list that looks up the number at its bound position and passes
 * it to the activity's contact search.
 */
package com.elvovo.callrecorder;

import android.view.View;

final class IgnoreItemClickListener implements View.OnClickListener {
    final IgnoreListAdapter adapter;
    /**
     * Fixed when the row is bound, but used to index whatever list the adapter holds at click
     * time.
     */
    private final int position;

    IgnoreItemClickListener(IgnoreListAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.activity.searchNumberFromContact((String) adapter.numbers.get(position));
    }
}
