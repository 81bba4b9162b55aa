/*
 * Opens the per-row popup menu anchored on the row's menu area and hands the chosen item to
 * MenuItemClickListener. The excluded-number list is read from the store on each tap, and the
 * fifth item's title switches between include and exclude wording to match.
 */
package com.elvovo.callrecorder.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.util.CallUtils;

final class MenuClickListener implements View.OnClickListener {
    private final LinearLayout menuLayout;
    private final CallRecord record;
    final CallListAdapter adapter;



    MenuClickListener(CallListAdapter adapter, LinearLayout menuLayout, CallRecord info) {
        this.adapter = adapter;
        this.menuLayout = menuLayout;
        this.record = info;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(adapter.activity, menuLayout);
        popupMenu.getMenuInflater().inflate(R.menu.menu_list_item, popupMenu.getMenu());
        // This answer is captured for MenuItemClickListener, which uses it to choose between
        // adding and removing the number.
        boolean isExcluded = CallUtils.containsString(record.getPhoneNumber(), adapter.store.loadExcludedNumbers());
        if (isExcluded) {
            // Index 4 requires menu_list_item to hold at least five items, with the exclude entry
            // fifth.
            popupMenu.getMenu().getItem(4).setTitle( adapter.activity.getString(R.string.included_list));
        } else {
            popupMenu.getMenu().getItem(4).setTitle( adapter.activity.getString(R.string.options_exclude));
        }
        popupMenu.setOnMenuItemClickListener(
                new MenuItemClickListener(adapter, record, isExcluded)
        );

        // show
        CallListAdapter.showMenuIcons(popupMenu);
        popupMenu.show();
    }
}
