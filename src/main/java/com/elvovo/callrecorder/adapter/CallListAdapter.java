/*
 * Feeds a sectioned, filterable list of call recordings: each RecordGroup in sections becomes a
 * header and its records become rows. A flat list position is mapped to a group and a record by
 * walking the groups and summing their sizes. The groups come from the application manager
 * according to the mode given at construction and are kept in allGroups as the unfiltered source,
 * while ContactFilter swaps in a filtered list of groups as sections. getAmazingView binds each
 * row and attaches fresh listeners, which share selectionMode and selectedRecords with the
 * adapter. setSelectionListener must be called before any long press or clearSelection, since both
 * call the listener.
 */
package com.elvovo.callrecorder.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.foound.widget.AmazingAdapter;
import com.elvovo.callrecorder.CallRecorderApplication;
import com.elvovo.callrecorder.MainActivity;
import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.async.ContactLoadTask;
import com.elvovo.callrecorder.async.ReloadCallsTask;
import com.elvovo.callrecorder.db.CallDatabase;
import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.model.RecordGroup;
import com.elvovo.callrecorder.util.CallUtils;
import com.elvovo.callrecorder.util.RecordFiles;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

public final class CallListAdapter extends AmazingAdapter implements Filterable {
    Activity activity;
    Context context;

    /**
     * Mode chosen at construction and reused by refresh: 0 uses getAllGroups, 1 getInGroups, 2
     * getOutGroups and 3 getImportantGroups; any other value falls back to getAllGroups.
     */
    private int viewMode;
    @Override
    protected final void onNextPageRequested(int page) {}
    /**
     * Same manager object the group lists come from; the listeners use it for deletes, record
     * updates and the excluded-number list.
     */
    CallDatabase store;
    /**
     * True from a long press until clearSelection; while true, rows show checkboxes and a tap
     * toggles selection instead of opening playback.
     */
    boolean selectionMode;

    /**
     * Groups currently shown, either the adapter's own copy of allGroups or the list produced by
     * ContactFilter; every position method walks this list.
     */
    ArrayList sections;
    /**
     * Unfiltered groups for the current mode; ContactFilter always searches this list, so a new
     * search never narrows an earlier filtered result.
     */
    ArrayList allGroups;
    /**
     * Records picked in selection mode; membership is tested with contains, so it depends on
     * CallRecord equality.
     */
    ArrayList selectedRecords;

    /**
     * Static, so notifyDataSetChanged calls from every adapter instance take the same lock.
     */
    private static String syncLock = "lock";


    public CallListAdapter(Activity activity, int mode) {
        this.sections = new ArrayList();
        this.allGroups = new ArrayList();
        this.selectedRecords = new ArrayList();
        this.activity = activity;
        this.context = activity;

        viewMode = mode;
        switch (mode) {

            case 0:
                allGroups = CallRecorderApplication.getManager().getAllGroups();
                break;

            case 1:
                allGroups = CallRecorderApplication.getManager().getInGroups();
                break;

            case 2:
                allGroups = CallRecorderApplication.getManager().getOutGroups();
                break;

            case 3:
                allGroups = CallRecorderApplication.getManager().getImportantGroups();
                break;

            default:
                allGroups = CallRecorderApplication.getManager().getAllGroups();
                break;
        }

        // Filling a separate list keeps sections a different object from allGroups, so clearing
        // sections later never empties allGroups.
        sections.addAll(allGroups);
        store = CallRecorderApplication.getManager();

        viewMode = mode;
    }

    @Override
    public final android.widget.Filter getFilter() {
        return new ContactFilter(this);
    }

    @Override
    public final int getCount() {
        int res = 0;
        // The row count is the sum of record counts over the shown groups; headers are drawn
        // inside rows and add nothing.
        for (int i = 0; i < sections.size(); i++)
            res += ((RecordGroup)sections.get(i)).getRecords().size();

        return res;
    }

    @Override
    public final Object getItem(int position) {
        return getRecordAt(position);
    }

    /**
     * Walks the groups while keeping the index of each group's first row: with group sizes 3 and
     * 2, position 4 lands in group 1 at index 4 - 3 = 1. A position past the last row returns
     * null.
     */
    private CallRecord getRecordAt(int position) {
        int total = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= total && position < total + ((RecordGroup)sections.get(i)).getRecords().size()) {
                return (CallRecord)((RecordGroup)sections.get(i)).getRecords().get(position - total);
            }
            total += ((RecordGroup)sections.get(i)).getRecords().size();
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different record after refresh or
        // filtering.
        return position;
    }

    @Override
    public final int getPositionForSection(int section) {
        // An out-of-range section is clamped to the first or last group; with no groups the loop
        // never runs and 0 is returned.
        if (section < 0) section = 0;
        if (section >= sections.size()) section = sections.size() - 1;
        int sectionStart = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (section == i) {
                return sectionStart;
            }
            sectionStart += ((RecordGroup)sections.get(i)).getRecords().size();
        }
        return 0;
    }

    /**
     * Same walk as getRecordAt but returns the group index, or -1 for a position past the last
     * row; both header binders check for -1.
     */
    @Override
    public final int getSectionForPosition(int position) {
        int total = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= total && position < total + ((RecordGroup)sections.get(i)).getRecords().size()) {
                return i;
            }
            total += ((RecordGroup)sections.get(i)).getRecords().size();
        }
        return -1;
    }

    final boolean isSelected(CallRecord info){
        if(selectedRecords.contains(info))return true;
        return false;
    }

    @Override
    public final Object[] getSections() {
        return getSectionTitles();
    }

    /**
     * Titles are the group names passed through CallUtils.formatDate and rebuilt on each call, so
     * every header bind formats all the group names.
     */
    private String[] getSectionTitles() {
        // section header
        String[] res = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            res[i] = CallUtils.formatDate(((RecordGroup)sections.get(i)).getGroupName());
        }
        return res;
    }

    @Override
    protected final void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        // Each row carries its own header view; AmazingAdapter decides which rows start a section,
        // and the others hide it with GONE so it takes no space.
        if (displaySectionHeader) {
            view.findViewById(R.id.header).setVisibility(View.VISIBLE);
            TextView sectionTitle = view.findViewById(R.id.header);
            int section = getSectionForPosition(position);
            if (section != -1) {
                sectionTitle.setText(getSectionTitles()[section]);
            }
        } else {
            view.findViewById(R.id.header).setVisibility(View.GONE);
        }
    }

    @Override
    public final void configurePinnedHeader(View header, int position, int alpha) {
        TextView headerView = (TextView)header;
        int section = getSectionForPosition(position);
        if (section != -1) {
            headerView.setText(getSectionTitles()[section]);
        }
        // fade the pinned header with the given alpha
        headerView.setBackgroundColor(alpha << 24 | (Color.parseColor("#e5e5e5") & 0xffffff));
        // alpha lands in the top byte of the colour, so it must be 0 to 255; the background keeps
        // the RGB of #e5e5e5 (alpha 128 gives 0x80e5e5e5) and the text is black at the same alpha.
        headerView.setTextColor(alpha << 24);
    }

    /**
     * Reloads allGroups for the stored mode and shows it unfiltered, so any search text on screen
     * no longer matches the list until the filter runs again.
     */
    public final void refresh(){
        switch (viewMode) {

            case 0:
                allGroups = CallRecorderApplication.getManager().getAllGroups();
                break;

            case 1:
                allGroups = CallRecorderApplication.getManager().getInGroups();
                break;

            case 2:
                allGroups = CallRecorderApplication.getManager().getOutGroups();
                break;

            case 3:
                allGroups = CallRecorderApplication.getManager().getImportantGroups();
                break;

            default:
                allGroups = CallRecorderApplication.getManager().getAllGroups();
                break;
        }
        // The list is cleared and refilled rather than replaced, so sections stays a separate
        // object from allGroups.
        this.sections.clear();
        sections.addAll(allGroups);
        notifyDataSetChanged();
    }

    public final boolean isSelectionMode(){
        return selectionMode;
    }

    /**
     * Removes the record from the store and its recording file, then broadcasts both the
     * update-view and the reload-data actions; sections and selectedRecords are not changed here.
     */
    public final void deleteRecord(CallRecord info){
        // remove from db and file
        store.deleteCall(info);
        CallUtils.deleteFile(info.getFilePath());

        // broadcast update view
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainActivity.updateViewAction));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainActivity.reloadDataAction));
    }

    /**
     * With at least one record selected it asks for confirmation, and BatchDeleteListener does the
     * deleting while BatchCancelListener only closes the dialog; with none, only a toast appears.
     */
    public final void deleteSelected(){
        if(selectedRecords.size() > 0 ){
            final AlertDialog.Builder delCallDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.KDialogLight));
            delCallDialog.setTitle( activity.getString(R.string.delete_record_title));
            delCallDialog.setMessage( activity.getString(R.string.delete_mutile_files_ask));
            delCallDialog.setPositiveButton( activity.getString(android.R.string.ok), new BatchDeleteListener(this));
            delCallDialog.setNegativeButton( activity.getString(android.R.string.cancel),new BatchCancelListener(this));
            delCallDialog.create().show();
        }
        else Toast.makeText(activity, activity.getString(R.string.emty_to_delete), Toast.LENGTH_SHORT).show();
    }

    public final void shareSelected(){
        if(selectedRecords.size() > 0){
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.putExtra(Intent.EXTRA_SUBJECT,  activity.getString(R.string.abc_shareactionprovider_share_with));
            // One wildcard MIME type has to cover every attached file, and each record becomes a
            // file Uri built from its path.
            share.setType("*/*");
            ArrayList<Uri> files = new ArrayList<Uri>();

            // The unchecked cast holds because the only adds to selectedRecords, in
            // ItemClickListener and ItemLongClickListener, add CallRecord objects.
            for(final CallRecord record : (ArrayList<CallRecord>)selectedRecords )
                files.add(Uri.fromFile(new File(record.getFilePath())));

            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            activity.startActivity(share);
        }
        else Toast.makeText(activity, activity.getString(R.string.emty_to_share), Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaves selection mode, drops every selected record, tells the listener and redraws all rows
     * so their checkboxes hide; selectionListener must already be set.
     */
    public final void clearSelection(){
        selectionMode=  false;
        selectedRecords.clear();
        selectionListener.onSelectionChanged(false);
        notifyDataSetChanged();
    }

    /**
     * Finds PopupMenu's mPopup field by reflection and calls setForceShowIcon(true) on it so item
     * icons appear; only fields declared on the runtime class are searched, and on any failure the
     * trace is printed and the menu shows without icons.
     */
    static void showMenuIcons(PopupMenu menu){
        try {
            Field[] fields = menu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(menu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View getAmazingView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused; otherwise the row is inflated without a parent.
        View res = convertView;
        if (res == null) res = activity.getLayoutInflater().inflate(R.layout.list_call_item, null);

        // Icons
        TextView tvName = res.findViewById(R.id.tv_contact_name);
        TextView tvTime = res.findViewById(R.id.tv_create_time);
        ImageView imCallType = res.findViewById(R.id.image_call_type);
        ImageView ivAvatar = res.findViewById(R.id.image_avatar);
        TextView tvDuration = res.findViewById(R.id.tv_call_duration);
        ImageView ivFavor = res.findViewById(R.id.image_favorite);
        LinearLayout layoutFavor = res.findViewById(R.id.ll_favorite);
        LinearLayout menuLayout = res.findViewById(R.id.ll_item_menu);
        LinearLayout itemLayout = res.findViewById(R.id.item_layout);
        CheckBox checkBox = res.findViewById(R.id.checkbox_selected);

        // Checkbox
        checkBox.setClickable(false);
        // The checkbox is display-only, disabled and not clickable, so taps reach the row's
        // ItemClickListener, which sets its checked state.
        checkBox.setEnabled(false);
        final CallRecord record = getRecordAt(position);

        // Visibility is set before the null check so every recycled row matches the current mode.
        if(selectionMode){
            layoutFavor.setVisibility(View.INVISIBLE);
            menuLayout.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }
        else {
            layoutFavor.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }

        if (record != null) {
            // Checkbox and background
            if(isSelected(record)) {
                // Background and check state are set in both branches because a recycled row may
                // still show another record's state; ItemClickListener uses the same two colours.
                itemLayout.setBackgroundColor(Color.parseColor("#40000000"));
                checkBox.setChecked(true);
            }
            else {
                itemLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                checkBox.setChecked(false);
            }

            // Name (or number) and time label
            if(record.getName() != null && !record.getName().equals("")) tvName.setText(record.getName());
            else tvName.setText(record.getPhoneNumber());
            // The name falls back to the phone number when it is null or empty; below, a getLength
            // of 0 picks the ic_in_call icon and any other value ic_out_call, and a getDuration of
            // 0 shows the disabled favourite icon while any other value shows the enabled one.
            tvTime.setText(record.getLabel());

            // Call type
            if(record.getLength() == 0) imCallType.setImageResource(R.drawable.ic_in_call);
            else imCallType.setImageResource(R.drawable.ic_out_call);

            // Favor
            if(record.getDuration() == 0)ivFavor.setImageResource(R.drawable.ic_favor_disable);
            else ivFavor.setImageResource(R.drawable.ic_favor_enable);

            // Avatar
            boolean needLoadAvatar = false;
            boolean needLoadDuration = false;
            // getNote is read as an avatar marker: a non-null value other than "1" shows the
            // default avatar at once, while null or "1" asks ContactLoadTask to load the avatar.
            String avatarMarker = record.getNote();
            // getComment is shown as the duration text; when it is null the duration is loaded in
            // the background instead.
            String duration = record.getComment();
            if(avatarMarker != null && (
                    avatarMarker == null || !avatarMarker.equals("1"))
                    )
            {
                ivAvatar.setImageResource(R.drawable.ic_avatar);
            }
            else needLoadAvatar = true;

            // Duration (from comment)
            if(duration != null) {
                needLoadDuration = false;
                try {
                    tvDuration.setText(duration);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else needLoadDuration = true;
            // One background task per bind loads only the parts flagged as missing into this row's
            // avatar and duration views; the listeners below are then rebuilt on every bind so a
            // recycled row acts on the record it now shows.
            if(needLoadAvatar || needLoadDuration){
                new ContactLoadTask(
                        context,
                        record,
                        ivAvatar,
                        tvDuration,
                        record.getPhoneNumber(),
                        record.getFilePath(),
                        needLoadAvatar, needLoadDuration).execute();
            }

            /* Listener register */

            // List view item click
            res.setOnClickListener(new ItemClickListener(this, record, itemLayout, checkBox));
            // favorite click
            layoutFavor.setOnClickListener(new FavoriteClickListener(this, record, ivFavor));
            // menu layout click
            menuLayout.setOnClickListener(new MenuClickListener(this, menuLayout, record));
            //long click to start selection
            res.setOnLongClickListener(new ItemLongClickListener(this, record));
        }
        return res;
    }

    /**
     * Receives selection-mode changes; clearSelection and ItemLongClickListener call it with no
     * null check.
     */
    SelectionListener selectionListener;
    public final void setSelectionListener( SelectionListener listener) {
        this.selectionListener = listener;
    }


    /**
     * when apply filter
     * @param constraint
     */
    public final void applyFilter(final String constraint){

        // Filter.filter works asynchronously, so sections changes later, when ContactFilter
        // publishes its results on the UI thread.
        getFilter().filter(constraint);

        // The exact constraint "tohcreatedata" also saves 500 records whose numbers end in a value
        // from 100000 to 110000, each with a random boolean flag, then starts ReloadCallsTask.
        if(constraint!=null && constraint.equals("tohcreatedata")){
            PreferenceManager
                    .getDefaultSharedPreferences(context.getApplicationContext());

            for(int i = 0; i < 500; i++){
                // generate random test call records
                String phone = "+84988" + (100000 + new Random().nextInt(10001));
                RecordFiles.saveCallRecord(context, phone, Math.random() < 0.5);
            }
            new ReloadCallsTask(context).execute();
        }
    }

    @Override
    public final void notifyDataSetChanged() {
        synchronized (syncLock) {
            super.notifyDataSetChanged();
        }
    }
}
