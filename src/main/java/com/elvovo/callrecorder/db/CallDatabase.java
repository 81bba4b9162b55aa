/*
 * Keeps recorded calls and excluded numbers in two SQLite tables through SQLiteOpenHelper, which
 * creates the schema on first open. Call records pass through toValues and fromCursor, which map
 * each CallRecord field to one column. The list queries filter on a single column and group rows
 * by day in queryGroups. Excluded numbers are mirrored in a volatile in-memory list that the
 * synchronized methods replace whole after each database change, so getExcludedNumbers can return
 * it without a lock or a query.
 */
package com.elvovo.callrecorder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.model.RecordGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * SQLite store of the recorded calls and of the numbers excluded from recording. Delete and update
 * match a record's row by its file path, number and start time, as sample entries share one path.
 */
public class CallDatabase extends SQLiteOpenHelper {

    /**
     * Name of the SQLite file in the app's database directory; changing it makes the helper open a
     * new, empty store.
     */
    private static final String DATABASE_NAME = "call_recorder.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, passing the old and new
     * numbers.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CALLS = "calls";
    private static final String TABLE_EXCLUDED = "excluded_numbers";

    private static final String COL_ID = "_id";
    private static final String COL_DATE = "date";
    private static final String COL_LABEL = "label";
    private static final String COL_NAME = "name";
    private static final String COL_PHONE_NUMBER = "phone_number";
    private static final String COL_FILE_PATH = "file_path";
    private static final String COL_CONTACT_NAME = "contact_name";
    private static final String COL_NOTE = "note";
    private static final String COL_COMMENT = "comment";
    private static final String COL_TYPE = "type";
    private static final String COL_DIRECTION = "direction";
    private static final String COL_STATUS = "status";
    /**
     * getInGroups and getOutGroups filter on this column as the in/out flag, while the direction
     * column is only stored and read back.
     */
    private static final String COL_LENGTH = "length";
    private static final String COL_CHANNELS = "channels";
    /**
     * getImportantGroups filters on this column as the favourite flag; any non-zero value counts.
     */
    private static final String COL_DURATION = "duration";
    /**
     * Orders every group query and is the third term of the match used by delete and update.
     */
    private static final String COL_TIMESTAMP = "timestamp";
    private static final String COL_NUMBER = "number";

    // newest first, by the time the recording started
    private static final String ORDER_NEWEST_FIRST = COL_TIMESTAMP + " DESC";

    /**
     * Filled by matchArgs in the same order: path, number, timestamp.
     */
    private static final String MATCH_RECORD = COL_FILE_PATH + " = ? AND " + COL_PHONE_NUMBER + " = ? AND "
            + COL_TIMESTAMP + " = ?";

    /**
     * The excluded numbers as last read or written. Changes replace the list instead of editing
     * it, so a caller iterating the list it got (PhonecallReceiver, on every call) never sees it
     * change under it.
     */
    private volatile ArrayList excludedNumbers = new ArrayList();

    public CallDatabase(Context context) {
        // The database is not opened here; the helper opens it, running onCreate or onUpgrade, on
        // the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade rerun this method on a database that already has its
        // tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CALLS + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_DATE + " TEXT, "
                + COL_LABEL + " TEXT, "
                + COL_NAME + " TEXT, "
                + COL_PHONE_NUMBER + " TEXT, "
                + COL_FILE_PATH + " TEXT, "
                + COL_CONTACT_NAME + " TEXT, "
                + COL_NOTE + " TEXT, "
                + COL_COMMENT + " TEXT, "
                + COL_TYPE + " INTEGER NOT NULL DEFAULT 0, "
                + COL_DIRECTION + " INTEGER NOT NULL DEFAULT 0, "
                + COL_STATUS + " INTEGER NOT NULL DEFAULT 0, "
                + COL_LENGTH + " INTEGER NOT NULL DEFAULT 0, "
                + COL_CHANNELS + " INTEGER NOT NULL DEFAULT 0, "
                + COL_DURATION + " INTEGER NOT NULL DEFAULT 0, "
                + COL_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0)");
        // Index on file_path lets the path-first MATCH_RECORD lookups of delete and update find
        // rows without a full table scan.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_calls_file_path ON " + TABLE_CALLS + " (" + COL_FILE_PATH + ")");
        // addExcludedNumber depends on the UNIQUE constraint here to ignore a repeated number.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EXCLUDED + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_NUMBER + " TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version so far; the tables are created if missing and the data is kept.
        onCreate(db);
    }

    /* Recordings */

    public void insertCall(CallRecord record) {
        // Each call adds a new row with a fresh _id; inserting the same record twice leaves two
        // rows that match it, and delete and update then act on both.
        getWritableDatabase().insert(TABLE_CALLS, null, toValues(record));
    }

    public void deleteCall(CallRecord record) {
        // A record without a file path is skipped, since the path is the first term of the match.
        if (record.getFilePath() == null) {
            return;
        }
        // Removes every row whose path, number and timestamp all equal the record's, so duplicate
        // rows go together.
        getWritableDatabase().delete(TABLE_CALLS, MATCH_RECORD, matchArgs(record));
    }

    /**
     * Rewrites every field of the record's row(s).
     */
    public void updateRecord(CallRecord record) {
        if (record.getFilePath() == null) {
            return;
        }
        // The WHERE uses the record's current path, number and timestamp, so these must still
        // equal the stored values for the row to be found.
        getWritableDatabase().update(TABLE_CALLS, toValues(record), MATCH_RECORD, matchArgs(record));
    }

    private static String[] matchArgs(CallRecord record) {
        // The timestamp is bound as decimal text; the column's INTEGER affinity turns it back into
        // a number for the comparison.
        return new String[]{record.getFilePath(), record.getPhoneNumber(), String.valueOf(record.getTimestamp())};
    }

    public ArrayList getAllGroups() {
        // No selection: every row, grouped by day.
        return queryGroups(null, null);
    }

    // length holds the direction: 0 incoming, 1 outgoing
    public ArrayList getInGroups() {
        return queryGroups(COL_LENGTH + " = ?", new String[]{"0"});
    }

    public ArrayList getOutGroups() {
        return queryGroups(COL_LENGTH + " = ?", new String[]{"1"});
    }

    // duration holds the favourite flag
    public ArrayList getImportantGroups() {
        // Keeps rows with any non-zero duration: the bound "0" is compared numerically through the
        // column's affinity, so a duration of 2 is kept and 0 is not.
        return queryGroups(COL_DURATION + " != ?", new String[]{"0"});
    }

    /**
     * One RecordGroup per day (the records' contactName, "dd MM yyyy"), newest day first, and
     * the records inside each group newest first.
     */
    private ArrayList queryGroups(String selection, String[] selectionArgs) {
        // LinkedHashMap keeps groups in first-seen order. Rows arrive newest first, so with
        // timestamps 30 (day A), 20 (day B) and 10 (day A) the result is [A: 30, 10] then [B: 20].
        LinkedHashMap<String, RecordGroup> groups = new LinkedHashMap<String, RecordGroup>();
        // A null column list selects every column, which fromCursor needs.
        Cursor cursor = getReadableDatabase().query(TABLE_CALLS, null, selection, selectionArgs,
                null, null, ORDER_NEWEST_FIRST);
        try {
            while (cursor.moveToNext()) {
                CallRecord record = fromCursor(cursor);
                // Records with no contactName share one group keyed by an empty name.
                String day = record.getContactName() != null ? record.getContactName() : "";
                RecordGroup group = groups.get(day);
                if (group == null) {
                    group = new RecordGroup();
                    group.setGroupName(day);
                    groups.put(day, group);
                }
                group.getRecords().add(record);
            }
        } finally {
            // Runs even when fromCursor throws, so the cursor is always released.
            cursor.close();
        }
        // Copies the groups in insertion order; an empty or fully filtered table yields an empty
        // list.
        return new ArrayList(groups.values());
    }

    /**
     * Used by both insert and update, so a new CallRecord field needs a line here and a matching
     * line in fromCursor.
     */
    private static ContentValues toValues(CallRecord record) {
        ContentValues values = new ContentValues();
        values.put(COL_DATE, record.getDate());
        values.put(COL_LABEL, record.getLabel());
        values.put(COL_NAME, record.getName());
        values.put(COL_PHONE_NUMBER, record.getPhoneNumber());
        values.put(COL_FILE_PATH, record.getFilePath());
        values.put(COL_CONTACT_NAME, record.getContactName());
        values.put(COL_NOTE, record.getNote());
        values.put(COL_COMMENT, record.getComment());
        values.put(COL_TYPE, record.getType());
        values.put(COL_DIRECTION, record.getDirection());
        values.put(COL_STATUS, record.getStatus());
        values.put(COL_LENGTH, record.getLength());
        values.put(COL_CHANNELS, record.getChannels());
        values.put(COL_DURATION, record.getDuration());
        values.put(COL_TIMESTAMP, record.getTimestamp());
        return values;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the cursor
     * must come from a query over all columns.
     */
    private static CallRecord fromCursor(Cursor cursor) {
        CallRecord record = new CallRecord();
        record.setDate(cursor.getString(cursor.getColumnIndexOrThrow(COL_DATE)));
        record.setLabel(cursor.getString(cursor.getColumnIndexOrThrow(COL_LABEL)));
        record.setName(cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME)));
        record.setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow(COL_PHONE_NUMBER)));
        record.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(COL_FILE_PATH)));
        record.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COL_CONTACT_NAME)));
        record.setNote(cursor.getString(cursor.getColumnIndexOrThrow(COL_NOTE)));
        record.setComment(cursor.getString(cursor.getColumnIndexOrThrow(COL_COMMENT)));
        record.setType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_TYPE)));
        record.setDirection(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIRECTION)));
        record.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(COL_STATUS)));
        record.setLength(cursor.getInt(cursor.getColumnIndexOrThrow(COL_LENGTH)));
        record.setChannels(cursor.getInt(cursor.getColumnIndexOrThrow(COL_CHANNELS)));
        record.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DURATION)));
        record.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(COL_TIMESTAMP)));
        return record;
    }

    /* Excluded numbers */

    /**
     * Reads the excluded numbers from the database, in the order they were added, and keeps them.
     */
    public synchronized ArrayList loadExcludedNumbers() {
        // A fresh list rather than clearing the kept one, so lists handed out earlier do not
        // change.
        ArrayList numbers = new ArrayList();
        Cursor cursor = getReadableDatabase().query(TABLE_EXCLUDED, new String[]{COL_NUMBER}, null, null,
                null, null, COL_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                // Index 0 is the only projected column, number.
                numbers.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // Published only after the full read, so a reader of the field never sees a partly filled
        // list.
        excludedNumbers = numbers;
        return numbers;
    }

    /**
     * The kept list; it does not touch the database.
     */
    public ArrayList getExcludedNumbers() {
        // Unsynchronized read; the volatile field yields the list last published by a synchronized
        // writer, or the initial empty list before any load or add.
        return excludedNumbers;
    }

    public synchronized void addExcludedNumber(String number) {
        if (number == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_NUMBER, number);
        // the UNIQUE column turns a second add of the same number into a no-op
        getWritableDatabase().insertWithOnConflict(TABLE_EXCLUDED, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // The list is copied and swapped only for a new number, so a repeated add keeps the same
        // list object.
        if (!excludedNumbers.contains(number)) {
            ArrayList numbers = new ArrayList(excludedNumbers);
            numbers.add(number);
            excludedNumbers = numbers;
        }
    }

    public synchronized void removeExcludedNumber(String number) {
        if (number == null) {
            return;
        }
        // Deletes by exact string match; a number that is not stored changes nothing in the table.
        getWritableDatabase().delete(TABLE_EXCLUDED, COL_NUMBER + " = ?", new String[]{number});
        // Copy, remove, swap; remove(Object) drops the first equal entry, and the list holds no
        // duplicates because it is filled from a UNIQUE column or through the contains check in
        // addExcludedNumber.
        ArrayList numbers = new ArrayList(excludedNumbers);
        numbers.remove(number);
        excludedNumbers = numbers;
    }
}
