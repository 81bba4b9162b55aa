/*
 * List adapter for excluded numbers that draws each row with the contact name and avatar. It wires
 * each row's delete area to a confirm-and-remove dialog and the row itself to a contact search.
 * reloadList refreshes numbers from the activity's ignore database on the UI thread after each
 * removal.
 */
package com.elvovo.callrecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovo.callrecorder.util.CallUtils;

import java.util.ArrayList;

public final class IgnoreListAdapter extends BaseAdapter {
    /**
     * Set on every getView call, so it holds the holder of the last bound row only.
     */
    ViewHolder holder;
    final IgnoreCallActivity activity;
    Context context;
    /**
     * Raw list; every access casts its elements to String.
     */
    ArrayList numbers;

    IgnoreListAdapter(IgnoreCallActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        // Initial snapshot, which requires the activity's ignoreDb to be set before this adapter
        // is built.
        numbers = activity.ignoreDb.getExcludedNumbers();
    }

    /**
     * Posted to the UI thread so that numbers is replaced and notifyDataSetChanged runs there,
     * which lets this method be called from any thread.
     */
    public final void reloadList() {
        activity.runOnUiThread(new ReloadListRunnable(this));
    }

    @Override
    public final int getCount() {
        return numbers.size();
    }

    @Override
    public final Object getItem(int position) {
        return (String) numbers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from list_ignore_item, so the convertView the list passes
        // in is never reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_ignore_item, null);
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.list_call_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TextView name = convertView.findViewById(R.id.tv_name);
        TextView number = convertView.findViewById(R.id.tv_number);
        ImageView icon = convertView.findViewById(R.id.contact_ic);
        LinearLayout deleteLayout = convertView.findViewById(R.id.ll_dell);
        String contactName = CallUtils.getContactName(context, (String) numbers.get(position));
        number.setText((CharSequence) numbers.get(position));
        // When the looked-up name equals the number itself, the name line is left blank so the
        // number is not shown twice.
        name.setText(((String) numbers.get(position)).equals(contactName) ? "" : contactName);
        // An avatar failure is printed and skipped; the icon then keeps the layout's image, as it
        // does when no bitmap comes back.
        try {
            Bitmap contactImage = CallUtils.loadContactAvatar(context, (String) numbers.get(position));
            if (contactImage != null) {
                icon.setImageBitmap(contactImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both listeners capture this position and read numbers only when clicked.
        deleteLayout.setOnClickListener(new RemoveIgnoreClickListener(this, position));
        convertView.setOnClickListener(new IgnoreItemClickListener(this, position));
        return convertView;
    }

}
