package com.elvovo.callrecorder.async;

import android.content.Context;
import android.os.AsyncTask;

import com.elvovo.callrecorder.CallRecorderApplication;
import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.util.CallUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stores the entry of a recording that has just started. The record is filled the way
 * RecordFiles.saveCallRecord fills one, with the real file path and name.
 */
public class SaveCallTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final String number;
    private final String path;
    private final String fileName;
    private final boolean incoming;

    public SaveCallTask(Context context, String number, String path, String fileName, boolean incoming) {
        this.context = context;
        this.number = number;
        this.path = path;
        this.fileName = fileName;
        this.incoming = incoming;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The contact lookup hits the contacts provider, hence the background thread.
            Date now = new Date();
            CallRecord record = new CallRecord();
            record.setName(CallUtils.getContactName(context, number));
            record.setPhoneNumber(CallUtils.removeSpaces(number));
            // Direction is stored in length: 0 for incoming, 1 for outgoing.
            record.setLength(incoming ? 0 : 1);
            // The direction field is set to 1 for both kinds of call; the kind is stored in length
            // above.
            record.setDirection(1);
            // contactName holds the day the list groups by, label the time shown on the row.
            record.setContactName(new SimpleDateFormat("dd MM yyyy", Locale.US).format(now));
            record.setLabel(new SimpleDateFormat("HH:mm", Locale.US).format(now));
            // The timestamp is the same instant as both strings, so sorting by it matches the
            // shown day and time.
            record.setTimestamp(now.getTime());
            record.setFilePath(path);
            // The date field holds the file name, as RecordFiles.saveCallRecord stores it.
            record.setDate(fileName);
            CallRecorderApplication.getManager().insertCall(record);
        } catch (Exception e) {
            // Any failure, including one in the insert, is only printed, so no entry is stored for
            // that recording.
            e.printStackTrace();
        }
        return null;
    }
}
