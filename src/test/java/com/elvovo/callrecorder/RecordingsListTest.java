/*
 * Robolectric tests of the call recordings list, driven from the app's normal start through
 * LockActivity into MainActivity. setUp makes AsyncTask work run inline, registers a fake contacts
 * provider and seeds five recordings. Each recording is a real WAV file in the save folder with
 * shadowed media durations, plus a record in the shared store that store() returns. Tests tap
 * rows, stars and menu items, type queries, long-press to select and confirm dialogs with ok(),
 * then check tab counts, row texts, drawables, started intents, files on disk and the store. Rows
 * are read as laid-out children of each tab's list, so settle() runs the main looper and lays out
 * the window after steps that change the lists, and await() polls the filter; player tests build
 * FilePlayActivity from the intent a row tap recorded and advance it in 20 ms steps.
 */
package com.elvovo.callrecorder;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.*;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.elvovo.callrecorder.adapter.CallListAdapter;
import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.model.RecordGroup;
import com.elvovo.callrecorder.util.CallUtils;
import com.foound.widget.AmazingListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.nio.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The recordings list from the app's start: tabs, search, favourites, delete, share, row menu, selection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingsListTest {
    /**
     * Tab positions in the ViewPager; list() turns each into the tag "android:switcher:<pager
     * id>:<position>" that FragmentPagerAdapter gives its pages, and the selection test walks them
     * in order from ALL to IMPORTANT.
     */
    static final int ALL = 0, IN = 1, OUT = 2, IMPORTANT = 3;

    @Before
    public void setUp() throws Exception {
        // doInBackground runs inside execute(); onPostExecute goes through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered before any seed, so the contact lookup that seed makes for each number
        // already finds this provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Five recordings: two incoming (+15551234 today, 5550001 a day back), three outgoing, and
        // only 5559876 a favourite, so the tabs start at 5 2 3 1. Seconds become shown durations,
        // e.g. 65 gives 01:05, 3725 = 3600 + 120 + 5 gives 01:02:05, and 3600 gives 01:00:00.
        seed("+15551234", true, 0, 10, false, 5);
        seed("5559876", false, 0, 12, true, 65);
        seed("5550001", true, 1, 9, false, 3725);
        seed("5550002", false, 1, 15, false, 3600);
        seed("5550003", false, 3, 8, false, 2);
    }

    /** The phone's contacts: Alice (id 42) has 5559876; no cursor for other numbers, as with no provider. */
    public static class Contacts extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String w, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String w, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // Any other number yields a null cursor, so only 5559876 resolves to a name; the tests
            // rely on it showing as Alice while the other rows show their numbers.
            if (!uri.getLastPathSegment().equals("5559876")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // A one-column projection gets only the name; any wider one gets the name and contact
            // id 42, which the row menu's contact-detail URI ends with.
            cursor.addRow(projection.length == 1 ? new Object[]{"Alice"} : new Object[]{"Alice", 42L});
            return cursor;
        }
    }

    /** A recording as SaveCallTask stores it, with a real mono 8 kHz 16-bit WAV in the save folder. */
    static void seed(String number, boolean incoming, int daysAgo, int hour, boolean favourite, int seconds)
            throws Exception {
        Calendar time = Calendar.getInstance();
        // Only day, hour and minute are set, so seconds and milliseconds keep the current clock
        // and two seeds in one run never build the same name from equal hours alone.
        time.add(Calendar.DAY_OF_MONTH, -daysAgo);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 5);
        // E.g. 5550001 incoming gives "5550001_", the underscored timestamp and "_in.wav", so a
        // file name starts with its number and an underscore, which the share test checks.
        String name = number + "_" + day(time, "yyyy_MM_dd_HH_mm_ss_SSS") + (incoming ? "_in" : "_out") + ".wav";
        File file = new File(Prefs.getSavePath(RuntimeEnvironment.getApplication()), name);
        file.getParentFile().mkdirs();
        // Mono 8 kHz 16-bit PCM takes 8000 samples × 2 bytes = 16000 bytes a second, so 5 seconds
        // is 80000 bytes of silence after the header.
        int bytes = 16000 * seconds;
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte header: the RIFF size counts everything after its own 8 bytes (36 header
        // bytes plus data), then a 16-byte fmt chunk with format 1, 1 channel, 8000 Hz, byte rate
        // 16000, block align 2, 16 bits, then the data chunk's size.
        head.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(bytes);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(head.array());
            out.write(new byte[bytes]);
        }
        // The shadow retriever answers only for paths registered with it, so the duration is given
        // in milliseconds as text, e.g. 65 s as "65000".
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(seconds * 1000L));
        // MediaInfo takes the duration in milliseconds and a preparation delay of 0, so prepare
        // completes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        CallRecord record = new CallRecord();
        record.setName(CallUtils.getContactName(RuntimeEnvironment.getApplication(), number));
        record.setPhoneNumber(number);
        // length holds 0 for incoming and 1 for outgoing; below, duration 1 marks a favourite,
        // contact name and label hold the date and the time of day, and date holds the file name.
        record.setLength(incoming ? 0 : 1);
        record.setDirection(1);
        record.setContactName(day(time, "dd MM yyyy"));
        record.setLabel(day(time, "HH:mm"));
        record.setTimestamp(time.getTimeInMillis());
        record.setFilePath(file.getPath());
        record.setDate(name);
        record.setDuration(favourite ? 1 : 0);
        // The lists load from this store, which is why the reload test can seed a new call and
        // then broadcast.
        store().insertCall(record);
    }

    /** The start as Android runs it: LockActivity (no passcode set) forwards to MainActivity. */
    static ActivityController<MainActivity> start() {
        // setup() runs create, start and resume; with no passcode set LockActivity only forwards,
        // leaving its target as the next started intent.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Intent next = shadowOf(lock).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle(main.get());
        return main;
    }

    /**
     * Idles the main looper and lays out the window at 480×800 three times, so row children, which
     * a ListView creates only during layout, exist before tests read getChildAt, and work posted
     * by one pass is laid out by the next. "480 | EXACTLY" is the spec
     * MeasureSpec.makeMeasureSpec(480, EXACTLY) builds, the size sitting in the low bits under the
     * mode bits.
     */
    static void settle(MainActivity main) {
        for (int i = 0; i < 3; i++) {
            idleMainLooper();
            View root = main.getWindow().getDecorView();
            root.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
            root.layout(0, 0, 480, 800);
        }
    }

    /** Bounded wait for the list filter, which works on a thread of its own. */
    static void await(MainActivity main, Callable<Boolean> done) throws Exception {
        // At most 300 rounds of 10 ms, about 3 seconds; on time-out it returns anyway and the
        // caller's next assertion reports the mismatch. Each round settles so results posted to
        // the main thread reach the adapter.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            settle(main);
        }
        settle(main);
    }

    /** Moves the clock 20 ms; players run with the frame clock paused, or a marquee would run it on. */
    static void tick() {
        // idleFor advances the paused looper's clock 20 ms and runs each task due by then, so the
        // player's delayed callbacks fire in small steps.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static FilePlayActivity play(MainActivity main, String name) {
        // The tap makes main record a started intent; Robolectric does not launch it, so the
        // player is built from that intent below.
        row(main, ALL, name).performClick();
        ShadowChoreographer.setPaused(true);
        FilePlayActivity player = Robolectric.buildActivity(FilePlayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // One 20 ms step lets the player's first posted work run before the test touches it.
        tick();
        return player;
    }

    static AmazingListView list(MainActivity main, int tab) {
        // A page the pager never created has no fragment under that tag, and the chained getView()
        // then throws NullPointerException.
        return (AmazingListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.listview_call);
    }

    static CallListAdapter adapter(MainActivity main, int tab) {
        // Each tab has its own CallListAdapter, so counts and selection mode are per tab.
        return (CallListAdapter) list(main, tab).getAdapter();
    }

    /** Rows on the tabs All, Incoming, Outgoing, Important. */
    static String counts(MainActivity main) {
        // E.g. "5 2 3 1" at start: five rows, two incoming, three outgoing, one important.
        return adapter(main, ALL).getCount() + " " + adapter(main, IN).getCount() + " "
                + adapter(main, OUT).getCount() + " " + adapter(main, IMPORTANT).getCount();
    }

    static View row(MainActivity main, int tab, String name) {
        // Only laid-out children are searched, so the row must be on screen; the name view shows
        // the contact name when known (Alice) and the number otherwise, and the first match wins.
        AmazingListView list = list(main, tab);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_contact_name)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    static String texts(View row) {
        StringBuilder out = new StringBuilder();
        // Read in header, name, time, duration order, skipping hidden views, so the day header
        // appears only on a day's first row, as in "<day>|Alice|12:05|01:05|".
        for (int id : new int[]{R.id.header, R.id.tv_contact_name, R.id.tv_create_time, R.id.tv_call_duration}) {
            TextView view = (TextView) row.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                out.append(view.getText()).append('|');
            }
        }
        return out.toString();
    }

    static int image(View view, int id) {
        // getCreatedFromResId gives the resource the drawable came from, so tests compare with
        // R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The records of the store's day groups, in their order. */
    static List<CallRecord> records(List<?> groups) {
        List<CallRecord> records = new ArrayList<>();
        for (Object group : groups) {
            for (Object record : ((RecordGroup) group).getRecords()) {
                records.add((CallRecord) record);
            }
        }
        return records;
    }

    static int stored(boolean important) {
        // Counts the store's records, not the list's rows, so it checks what was persisted.
        return records(important ? store().getImportantGroups() : store().getAllGroups()).size();
    }

    static com.elvovo.callrecorder.db.CallDatabase store() {
        return CallRecorderApplication.getManager();
    }

    static String day(int daysAgo) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Day-of-month, short month and year, as the list's day headers show them; Locale.US keeps
        // month names fixed whatever the default locale.
        return day(time, "dd MMM yyyy");
    }

    static String day(Calendar time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(time.getTime());
    }

    static PopupMenu rowMenu(MainActivity main, String name) {
        // Tapping the row's menu button shows a PopupMenu; the shadow hands back the last one
        // shown.
        row(main, ALL, name).findViewById(R.id.ll_item_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void ok() { // the dialog that asks first
        // If no dialog was shown, the shadow returns null and this throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void browseTabsGroupByDayAndReload() throws Exception {
        MainActivity main = start().get();
        // The seeded start: 5 in All, 2 incoming, 3 outgoing, 1 important.
        assertEquals("5 2 3 1", counts(main));
        // Rows 0, 2 and 4 open a day group and so carry the header: today, one day back, three
        // days back.
        AmazingListView all = list(main, ALL);
        // newest day first, newest call first; ContactLoadTask filled in the durations
        assertEquals(day(0) + "|Alice|12:05|01:05|", texts(all.getChildAt(0)));
        assertEquals("+15551234|10:05|00:05|", texts(all.getChildAt(1)));
        assertEquals(day(1) + "|5550002|15:05|01:00:00|", texts(all.getChildAt(2)));
        assertEquals("5550001|09:05|01:02:05|", texts(all.getChildAt(3)));
        assertEquals(day(3) + "|5550003|08:05|00:02|", texts(all.getChildAt(4)));
        // Alice was seeded outgoing and as the favourite; +15551234 incoming and not.
        assertEquals(R.drawable.ic_out_call, image(all.getChildAt(0), R.id.image_call_type));
        assertEquals(R.drawable.ic_in_call, image(all.getChildAt(1), R.id.image_call_type));
        assertEquals(R.drawable.ic_favor_enable, image(all.getChildAt(0), R.id.image_favorite));
        assertEquals(R.drawable.ic_favor_disable, image(all.getChildAt(1), R.id.image_favorite));
        // the loaded duration and avatar marker are stored, so the next bind loads nothing
        CallRecord kept = (CallRecord) ((RecordGroup) store().getAllGroups().get(0)).getRecords().get(1);
        assertEquals("00:05", kept.getComment());
        assertEquals("0", kept.getNote());

        // A newer incoming call at 13:05 today goes first in All and raises Incoming to 3.
        seed("5557777", true, 0, 13, false, 4);
        // LocalBroadcastManager delivers on the main looper, so settle() is needed before the
        // counts change.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(MainActivity.reloadDataAction));
        settle(main);
        assertEquals("6 3 3 1", counts(main));
        assertEquals(day(0) + "|5557777|13:05|00:04|", texts(list(main, ALL).getChildAt(0)));

        // turning the page refreshes from the store
        kept.setDuration(1);
        // Written straight to the store with no broadcast, so only the page change can bring it
        // into Important.
        store().updateRecord(kept);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(IMPORTANT);
        // 2 = Alice plus the newly marked +15551234.
        settle(main);
        assertEquals(2, adapter(main, IMPORTANT).getCount());
    }

    @Test
    public void searchFiltersByNameOrNumberAndSampleDataReloads() throws Exception {
        MainActivity main = start().get();
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.search).getActionView();
        search.setQuery("5550", false);
        // "5550" matches 5550001, 5550002 and 5550003 but not 5559876 or +15551234.
        await(main, () -> adapter(main, ALL).getCount() == 3);
        assertEquals(3, adapter(main, ALL).getCount());
        // The newest of the three is 5550002 at 15:05 a day back, so it leads with that day's
        // header.
        assertEquals(day(1) + "|5550002|15:05|01:00:00|", texts(list(main, ALL).getChildAt(0)));
        // Outgoing still shows all 3 of its rows, so the query filters All only.
        assertEquals(3, adapter(main, OUT).getCount());
        // Matching ignores case and covers contact names: "ALI" finds Alice.
        search.setQuery("ALI", false);
        await(main, () -> adapter(main, ALL).getCount() == 1);
        assertEquals(day(0) + "|Alice|12:05|01:05|", texts(list(main, ALL).getChildAt(0)));
        search.setQuery("", false);
        await(main, () -> adapter(main, ALL).getCount() == 5);
        assertEquals(5, adapter(main, ALL).getCount());

        // This query fills the store with 500 sample entries beside the five seeded ones, 505 in
        // all, and the lists reload from it.
        search.setQuery("tohcreatedata", false);
        await(main, () -> adapter(main, ALL).getCount() == 505);
        assertEquals(505, stored(false));
        assertEquals(505, adapter(main, ALL).getCount());
        // Each entry shows on exactly one of In and Out.
        assertEquals(505, adapter(main, IN).getCount() + adapter(main, OUT).getCount());

        // the sample entries share one file path; the rows shown were saved back each to its own entry
        Map<String, Integer> entries = new HashMap<>();
        // Keys are number plus start time; a key counted once identifies exactly one store entry.
        Set<String> numbers = new HashSet<>();
        for (CallRecord record : records(store().getAllGroups())) {
            entries.merge(record.getPhoneNumber() + " " + record.getTimestamp(), 1, Integer::sum);
            numbers.add(record.getPhoneNumber());
        }
        assertTrue(numbers.size() + " numbers", numbers.size() > 400);
        int incoming = records(store().getInGroups()).size();
        // More than the two seeded incoming and under 502 = 2 + 500, so the samples hold both
        // incoming and outgoing entries.
        assertTrue(incoming + " incoming", incoming > 2 && incoming < 502);
        // deleting one shown sample entry (the only one of its number and start) leaves the others
        AmazingListView all = list(main, ALL);
        // The scan stops at the first shown row with a one-off key; child i is adapter position i
        // because the list sits at its top.
        for (int i = 0; ; i++) {
            CallRecord record = (CallRecord) adapter(main, ALL).getItem(i);
            if (entries.get(record.getPhoneNumber() + " " + record.getTimestamp()) == 1) {
                all.getChildAt(i).findViewById(R.id.ll_item_menu).performClick();
                break;
            }
        }
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_del, 0);
        ok();
        settle(main);
        // 505 → 504: only the chosen entry went, not the others sharing its file path.
        assertEquals(504, stored(false));
    }

    @Test
    public void starInRowAndPlayerFlipsImportant() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        // The row star toggles: the first tap adds +15551234 to Important (2 stored, tab count 2),
        // the second removes it.
        row(main, ALL, "+15551234").findViewById(R.id.ll_favorite).performClick();
        settle(main);
        assertEquals(2, stored(true));
        assertEquals("5 2 3 2", counts(main));
        assertEquals(R.drawable.ic_favor_enable, image(row(main, ALL, "+15551234"), R.id.image_favorite));
        row(main, ALL, "+15551234").findViewById(R.id.ll_favorite).performClick();
        settle(main);
        assertEquals(1, adapter(main, IMPORTANT).getCount());

        // Alice, the seeded favourite, shows the white filled star in the player.
        FilePlayActivity player = play(main, "Alice");
        assertEquals(R.drawable.ic_favor_white_enable, image(player.getWindow().getDecorView(), R.id.image_favor));
        // The player writes the change at once: the store has no important entry before the list
        // is shown again.
        player.findViewById(R.id.layout_favorite).performClick();
        assertEquals(R.drawable.ic_favor_white_disable, image(player.getWindow().getDecorView(), R.id.image_favor));
        assertEquals(0, stored(true));
        player.findViewById(R.id.image_back).performClick();
        // Pausing and resuming main, as returning from the player does, makes the Important tab
        // reload from the store.
        controller.pause().resume();
        tick();
        settle(main);
        assertEquals(0, adapter(main, IMPORTANT).getCount());
    }

    @Test
    public void deleteFromRowMenuPlayerAndSelection() throws Exception {
        MainActivity main = start().get();
        // Item 1 of All is +15551234, today's second row.
        String path = ((CallRecord) adapter(main, ALL).getItem(1)).getFilePath();
        rowMenu(main, "+15551234").getMenu().performIdentifierAction(R.id.menu_del, 0);
        ok();
        settle(main);
        assertFalse(new File(path).exists());
        // 4 1 3 1: only 5550001 stays incoming, and the deleted row's file is gone from disk.
        assertEquals("4 1 3 1", counts(main));

        // long-press starts selection with that row; taps add and remove rows; delete asks first
        row(main, ALL, "5550001").performLongClick();
        // Long-press selected 5550001; the taps add 5550002 and add then drop 5550003, so the
        // delete removes two rows.
        settle(main);
        assertTrue(adapter(main, ALL).isSelectionMode());
        row(main, ALL, "5550002").performClick();
        row(main, ALL, "5550003").performClick();
        row(main, ALL, "5550003").performClick();
        shadowOf(main).clickMenuItem(R.id.delete);
        ok();
        settle(main);
        // Alice and 5550003 remain, both outgoing, Alice still important.
        assertEquals("2 0 2 1", counts(main));
        assertFalse(adapter(main, ALL).isSelectionMode());

        // The long-press selects 5550003 and the tap drops it, leaving nothing selected.
        row(main, ALL, "5550003").performLongClick();
        settle(main);
        row(main, ALL, "5550003").performClick();
        // Clears earlier dialogs so the null check sees only what this delete shows.
        ShadowAlertDialog.reset();
        shadowOf(main).clickMenuItem(R.id.delete);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(main.getString(R.string.emty_to_delete), ShadowToast.getTextOfLatestToast());
        // Leaves selection mode before the player is opened.
        shadowOf(main).clickMenuItem(R.id.back);

        // Item 1 is now 5550003, after Alice.
        path = ((CallRecord) adapter(main, ALL).getItem(1)).getFilePath();
        FilePlayActivity player = play(main, "5550003");
        player.findViewById(R.id.image_del).performClick();
        ok();
        tick();
        settle(main);
        // Deleting from the player, once confirmed, finishes it and removes file and record, so
        // only Alice remains.
        assertTrue(player.isFinishing());
        assertFalse(new File(path).exists());
        assertEquals(1, stored(false));
        assertEquals("1 0 1 1", counts(main));
    }

    @Test
    public void shareFromRowMenuPlayerAndSelection() throws Exception {
        MainActivity main = start().get();
        Uri file = Uri.parse("file://" + ((CallRecord) adapter(main, ALL).getItem(1)).getFilePath());
        rowMenu(main, "+15551234").getMenu().performIdentifierAction(R.id.menu_share, 0);
        // A single share goes through a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Selecting 5550001 and 5550003 shares both in one ACTION_SEND_MULTIPLE intent with no
        // chooser; the URIs follow list order, so 5550003's file is second.
        row(main, ALL, "5550001").performLongClick();
        settle(main);
        row(main, ALL, "5550003").performClick();
        shadowOf(main).clickMenuItem(R.id.share);
        Intent many = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        ArrayList<Uri> files = many.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertTrue(files.get(1).getLastPathSegment().startsWith("5550003_"));
        // Tapping both again empties the selection, so share starts nothing and shows a toast.
        row(main, ALL, "5550001").performClick();
        row(main, ALL, "5550003").performClick();
        shadowOf(main).clickMenuItem(R.id.share);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.emty_to_share), ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.back);

        FilePlayActivity player = play(main, "+15551234");
        // The player's upload button sends the same single-file chooser as the row menu.
        player.findViewById(R.id.image_upload).performClick();
        send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rowMenuCallsBackOpensContactAndExcludes() throws Exception {
        MainActivity main = start().get();
        PopupMenu menu = rowMenu(main, "Alice");
        // Item 4 of the row menu is the exclude toggle; this title is the one for a number not yet
        // excluded.
        assertEquals(main.getString(R.string.options_exclude), menu.getMenu().getItem(4).getTitle());
        menu.getMenu().performIdentifierAction(R.id.menu_call, 0);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the row's stored number.
        assertEquals(Uri.parse("tel:5559876"), call.getData());

        rowMenu(main, "Alice").getMenu().performIdentifierAction(R.id.menu_detail, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, detail.getAction());
        // Detail opens the contact by the id 42 that the provider returns for 5559876.
        assertEquals(Uri.parse("content://com.android.contacts/contacts/42"), detail.getData());

        // excluding reaches the list the recorder reads (getExcludedNumbers) and the store
        rowMenu(main, "Alice").getMenu().performIdentifierAction(R.id.menu_ignore, 0);
        assertTrue(store().getExcludedNumbers().contains("5559876"));
        assertTrue(store().loadExcludedNumbers().contains("5559876"));
        // Reopened, Alice's menu shows the included-list title while 5550001's keeps the exclude
        // title, so the toggle is per number.
        menu = rowMenu(main, "Alice");
        assertEquals(main.getString(R.string.included_list), menu.getMenu().getItem(4).getTitle());
        assertEquals(main.getString(R.string.options_exclude), rowMenu(main, "5550001").getMenu().getItem(4).getTitle());
        // Runs on Alice's menu, opened before 5550001's, and takes the number out of both lists
        // again.
        menu.getMenu().performIdentifierAction(R.id.menu_ignore, 0);
        assertFalse(store().getExcludedNumbers().contains("5559876"));
        assertFalse(store().loadExcludedNumbers().contains("5559876"));
    }

    @Test
    public void selectionModeIsLeftByBackKeyHomeBackItemAndTitleOnEveryTab() throws Exception {
        MainActivity main = start().get();
        for (int tab = ALL; tab <= IMPORTANT; tab++) {
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab);
            settle(main);
            for (int way = 0; way < 4; way++) {
                // Child 0 is the current tab's first row; the long-press enters selection mode,
                // which swaps settings and search for delete and share.
                list(main, tab).getChildAt(0).performLongClick();
                settle(main);
                // The same Menu is checked again after leaving, so the assertions see its items'
                // visibility change in place.
                Menu menu = shadowOf(main).getOptionsMenu();
                assertTrue(adapter(main, tab).isSelectionMode());
                assertTrue(menu.findItem(R.id.delete).isVisible() && menu.findItem(R.id.share).isVisible());
                assertFalse(menu.findItem(R.id.setting).isVisible() || menu.findItem(R.id.search).isVisible());
                // Ways 0 to 3: a back key press, the home item, the back menu item, a tap on the
                // action bar title.
                if (way == 0) {
                    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (way == 1) {
                    shadowOf(main).clickMenuItem(android.R.id.home);
                } else if (way == 2) {
                    shadowOf(main).clickMenuItem(R.id.back);
                } else {
                    // The title view's id is looked up by name in the android package at run time.
                    main.findViewById(main.getResources().getIdentifier("action_bar_title", "id", "android"))
                            .performClick();
                }
                settle(main);
                String how = "tab " + tab + " way " + way;
                assertFalse(how, adapter(main, tab).isSelectionMode());
                // Leaving selection by the back key must not finish the activity.
                assertFalse(how, main.isFinishing());
                assertTrue(how, menu.findItem(R.id.setting).isVisible() && menu.findItem(R.id.search).isVisible());
                assertFalse(how, menu.findItem(R.id.delete).isVisible() || menu.findItem(R.id.share).isVisible());
            }
        }
    }
}
