/*
 * Searches the adapter's unfiltered groups for records whose name or phone number contains the
 * typed text, ignoring case, and builds new groups that hold only the matches. performFiltering
 * runs off the UI thread and returns that group list; publishResults swaps it into the adapter's
 * sections and redraws. Null or empty text restores every group.
 */
package com.elvovo.callrecorder.adapter;

import android.widget.Filter;

import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.model.RecordGroup;

import java.util.ArrayList;
import java.util.Locale;

final class ContactFilter extends Filter {
    final CallListAdapter adapter;

    ContactFilter(CallListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList filterList = new ArrayList();
        // Both the search text and the compared fields are lowercased with Locale.US, so the match
        // ignores case on any device locale; "ann" matches the name "Anna".
        String search = constraint == null ? "" : constraint.toString().toLowerCase(Locale.US);

        if (constraint != null && constraint.length() != 0 && (search == null || !search.equals(""))) {
            for (int i = 0; i < adapter.allGroups.size(); i++) {
                RecordGroup group = (RecordGroup)adapter.allGroups.get(i);
                String groupName = group.getGroupName();
                for (int j = 0; j < group.getRecords().size(); j++) {
                    CallRecord record = (CallRecord)group.getRecords().get(j);
                    // A null name counts as empty, so such a record can match only by phone
                    // number, which must not be null.
                    String name = record.getName() == null ? "" : record.getName().toLowerCase(Locale.US);
                    String phone = record.getPhoneNumber().toLowerCase(Locale.US);
                    if (name.contains(search) || phone.contains(search)) {
                        // A match joins the last new group when the group names are equal and
                        // otherwise starts a new group, so matches from one source group stay
                        // together and groups without matches are dropped.
                        if (filterList.size() != 0 && ((RecordGroup)filterList.get(filterList.size() - 1)).getGroupName().equals(groupName)) {
                            ((RecordGroup)filterList.get(filterList.size() - 1)).getRecords().add(record);
                        } else {
                            RecordGroup newGroup = new RecordGroup();
                            newGroup.setGroupName(groupName);
                            newGroup.getRecords().add(record);
                            filterList.add(newGroup);
                        }
                    }
                }
            }
        } else {
            // Without search text the result is a new list holding the same RecordGroup objects as
            // allGroups.
            filterList.addAll(adapter.allGroups);
        }
        int count = 0;
        for (int i = 0; i < filterList.size(); i++) {
            count += ((RecordGroup)filterList.get(i)).getRecords().size();
        }
        results.count = count;
        results.values = filterList;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread, so sections is replaced and the list notified on the thread that
        // reads them.
        adapter.sections = (ArrayList)results.values;
        adapter.notifyDataSetChanged();
    }
}
