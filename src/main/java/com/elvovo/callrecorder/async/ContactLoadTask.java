package com.elvovo.callrecorder.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvovo.callrecorder.CallRecorderApplication;
import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.util.CallUtils;

/**
 * Loads a list row's contact avatar and recording duration off the UI thread, shows them and
 * caches them on the record: note "1" means the contact has a photo (loaded again on each bind),
 * "0" the default avatar; comment holds the duration text.
 */
public class ContactLoadTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final CallRecord record;
    private final ImageView avatarView;
    private final TextView durationView;
    private final String number;
    private final String path;
    /**
     * These flags let a bind skip work already cached on the record.
     */
    private final boolean needAvatar;
    private final boolean needDuration;

    private Bitmap avatar;
    private String durationText;

    public ContactLoadTask(Context context, CallRecord record, ImageView avatarView, TextView durationView,
            String number, String path, boolean needAvatar, boolean needDuration) {
        this.context = context;
        this.record = record;
        this.avatarView = avatarView;
        this.durationView = durationView;
        this.number = number;
        this.path = path;
        this.needAvatar = needAvatar;
        this.needDuration = needDuration;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The avatar lookup may throw. It is caught so that the duration is still computed and the
        // row still bound.
        if (needAvatar) {
            try {
                avatar = CallUtils.loadContactAvatar(context, number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (needDuration) {
            durationText = CallUtils.getDurationText(path);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A failed lookup leaves avatar null, which shows the default avatar and records note 0.
        if (needAvatar) {
            if (avatar != null) {
                avatarView.setImageBitmap(avatar);
                record.setNote("1");
            } else {
                avatarView.setImageResource(R.drawable.ic_avatar);
                record.setNote("0");
            }
        }
        if (needDuration) {
            // The text is shown even when empty or null, which clears the view's previous value.
            durationView.setText(durationText);
            // An empty text (file unreadable, e.g. still being recorded) is not kept, so the next
            // bind tries again.
            if (durationText != null && durationText.length() > 0) {
                record.setComment(durationText);
            }
        }
        try {
            // The record is saved even when nothing was cached; failures are printed and the row
            // stays as shown.
            CallRecorderApplication.getManager().updateRecord(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
