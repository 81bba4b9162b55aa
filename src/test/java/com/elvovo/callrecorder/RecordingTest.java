package com.elvovo.callrecorder;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.misoundrecorder.Lame;
import com.elvovo.callrecorder.listener.CallErrorReceiver;
import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.service.RecordService;
import com.elvovo.callrecorder.util.CallUtils;
import com.tools.audio.callrecorder.Mp3EncoderThread;
import com.tools.audio.callrecorder.RecordMp3WavService;
import com.tools.audio.callrecorder.WaveWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls played as phone-state broadcasts to the manifest's PhonecallReceiver, followed through the
 * services it starts to the recording file, the stored entry and the notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingTest.DeviceAudioManager.class, RecordingTest.BusyMediaRecorder.class})
public class RecordingTest {
    // The recording notice and the failure notice are both looked up under this id.
    private static final int NOTIFICATION_ID = 234364;
    private static final int READ = 11024; // AudioRecord's minimum buffer at 22050 Hz, the thread's read size

    /** A device takes "KEY=VALUE" without the trailing ';' that Robolectric's AudioManager insists on. */
    @Implements(AudioManager.class)
    public static class DeviceAudioManager extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setParameters(String pairs) {
            super.setParameters(pairs.endsWith(";") ? pairs : pairs + ";");
        }
    }

    /** A MediaRecorder whose next {@link #busy} starts fail, as when another app holds the source. */
    @Implements(MediaRecorder.class)
    public static class BusyMediaRecorder extends ShadowMediaRecorder {
        /**
         * Post-decrement: busy = 1 fails only the first start, and busy = 2 fails two. After that
         * the value goes negative, and starts keep succeeding.
         */
        static int busy;
        static BusyMediaRecorder last;

        @Implementation
        @Override
        protected void start() {
            // Set before the throw, so a failed start is also the last recorder.
            last = this;
            if (busy-- > 0) {
                throw new IllegalStateException("audio source busy");
            }
            super.start();
        }
    }

    /** The MP3 library as on a device where it is missing. */
    @Implements(value = Lame.class, isInAndroidSdk = false)
    public static class MissingLame {
        @Implementation
        protected static void loadLibrary() {
            throw new UnsatisfiedLinkError("no alame in java.library.path");
        }
    }

    /** An AudioRecord that cannot start, as when another app holds every source. */
    @Implements(AudioRecord.class)
    public static class BusyAudioRecord {
        @Implementation
        protected void startRecording() {
            throw new IllegalStateException("audio source busy");
        }
    }

    /** The call's audio: a 440 Hz tone of a fixed length, then silence from a read that waits. */
    static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        final int total;
        /**
         * Written by the recorder thread and read by the test thread in waitFor, hence volatile.
         */
        volatile int given;

        Tone(int total) {
            this.total = total;
        }

        static short at(int i) {
            // Deterministic samples, so the WAV test can compare each sample written against
            // at(i).
            return (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 22050));
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            // Once the tone is used up, a read waits 5 ms and returns 0 so the reading loop does
            // not spin. It never reports an error, so only a stop command ends the recording.
            if (given >= total) {
                LockSupport.parkNanos(5_000_000);
                return 0;
            }
            // The last read may be partial: with 2 * READ + 100 samples, the third read gives 100.
            int n = Math.min(size, total - given);
            for (int i = 0; i < n; i++) {
                data[offset + i] = at(given + i);
            }
            given += n;
            return n;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BusyMediaRecorder.busy = 0;
        BusyMediaRecorder.last = null;
        // the receiver's call state is static: end any call an earlier test left open. Robolectric
        // keeps one receiver for the whole test (a device makes one per broadcast), and with it the
        // service it chose, so this goes with the sound setting off, which chooses none; the test then
        // starts from a fresh install's settings.
        soundOff(3);
        phone(EXTRA_STATE_IDLE, null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(CallUtils.soundFxKey).commit();
        // getNextStartedService consumes one start per call. Draining the queue leaves each test
        // only its own service starts.
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    @After
    public void tearDown() {
        // Without this, the next test would read from a tone that is already used up.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Turns off the sound setting (on in a fresh install, where the receiver pins the format to 4 on
     * API 23+) and picks a format; only so does format 3 reach RecordService.
     */
    private void soundOff(int format) {
        // commit writes synchronously, so the receiver sees the setting on the very next
        // broadcast.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(CallUtils.soundFxKey, false).commit();
        Prefs.setRecordFormat(app, format);
    }

    private void savePath(String path) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_save_path", path).commit();
    }

    private void phone(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // A null number leaves the extra out entirely, as for a withheld caller.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        // Idling lets the receiver handle the broadcast before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    private void dial(String number) {
        Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        if (number != null) {
            intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        }
        app.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    private Intent nextService(Class<?> type, int commandType) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // In these tests 2 is a start command and 3 a stop. A missing extra reads as 0 and fails
        // the check.
        assertEquals(commandType, intent.getIntExtra("commandType", 0));
        return intent;
    }

    private <T extends Service> ServiceController<T> startService(Class<T> type) {
        return Robolectric.buildService(type, nextService(type, 2)).create().startCommand(0, 1);
    }

    /** Follows the stop command that IDLE sent; the service stops itself and is destroyed. */
    private void stopService(ServiceController<?> service) {
        service.withIntent(nextService(service.get().getClass(), 3)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        shadowOf(getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 1000 passes of 20 ms, about 20 s. The main looper is idled on each pass, since
        // background work posts back to it.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private File recording() {
        // The save folder must hold exactly one file.
        File[] files = new File(Prefs.getSavePath(app)).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private static List<CallRecord> stored() {
        return RecordingsListTest.records(CallRecorderApplication.getManager().getAllGroups());
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NOTIFICATION_ID);
    }

    private String notificationText() {
        return String.valueOf(shadowOf(notification()).getContentText());
    }

    /** Walks the file frame by frame as MPEG-2 Layer III, 16 kbit/s, 22050 Hz mono; returns the count. */
    private static int mp3Frames(byte[] mp3) {
        int at = 0;
        int frames = 0;
        while (at < mp3.length) {
            // 0xfff3 is eleven sync bits, version bits 10 (MPEG-2), layer bits 01 (Layer III) and
            // protection bit 1 (no CRC).
            assertEquals("sync, MPEG-2, Layer III at " + at, 0xfff3, ((mp3[at] & 0xff) << 8) | (mp3[at + 1] & 0xff));
            // The mask keeps the bitrate index and the sample-rate bits. 0x20 is index 2 (16
            // kbit/s for MPEG-2 Layer III) with rate bits 00 (22050 Hz).
            assertEquals("16 kbit/s, 22050 Hz at " + at, 0x20, mp3[at + 2] & 0xfc);
            // Channel-mode bits 11 mean mono.
            assertEquals("mono at " + at, 0xc0, mp3[at + 3] & 0xc0);
            // Frame length is 72 * 16000 / 22050 = 52 bytes in integer division, plus 1 when the
            // padding bit is set. Frames are therefore 52 or 53 bytes.
            at += 72 * 16000 / 22050 + ((mp3[at + 2] >> 1) & 1);
            frames++;
        }
        // The walk must land exactly on the end; a cut-off last frame overshoots it.
        assertEquals(mp3.length, at);
        return frames;
    }

    /**
     * Job 1: with a fresh install's settings (the sound library absent here), two answered incoming
     * calls in a row are each encoded to MP3 frames under the save path and stored.
     */
    @Test
    public void incomingCallsAreRecordedAsMp3() throws Exception {
        String[] numbers = {"5552468", "5558642"};
        for (int call = 0; call < 2; call++) {
            // 3 * READ = 33072 samples, 1.5 s at 22050 Hz.
            Tone tone = new Tone(3 * READ);
            ShadowAudioRecord.setSource(tone);
            String number = numbers[call];

            phone(EXTRA_STATE_RINGING, number);
            phone(EXTRA_STATE_OFFHOOK, null);
            ServiceController<RecordMp3WavService> service = startService(RecordMp3WavService.class);
            // Filtering by number matters because the first call's file is still in the folder
            // during the second call.
            File[] files = new File(Prefs.getSavePath(app)).listFiles((dir, name) -> name.startsWith(number));
            assertEquals(1, files.length);
            File file = files[0];
            assertTrue(file.getName(), file.getName().matches(number + "_[0-9_]{23}_in\\.mp3"));
            // all three reads encoded (two give at most 38 frames)
            waitFor("tone encoded", () -> tone.given == tone.total && file.length() > 45 * 52);

            phone(EXTRA_STATE_IDLE, null);
            stopService(service);
            // (33072 / 576 + 1) * 52 = 58 * 52 = 3016 bytes, the least the flushed file can hold.
            waitFor("encoder flushed", () -> file.length() >= (tone.total / 576 + 1) * 52);
            int frames = mp3Frames(Files.readAllBytes(file.toPath()));
            // 576 samples per frame. At least 58 frames are needed to cover 33072 samples, and
            // under 61.4 fit the upper bound, so 58 to 61 pass.
            assertTrue(frames + " frames", frames * 576 >= tone.total && frames * 576 < tone.total + 4 * 576);
            // get(0) relies on the newest entry coming first.
            assertEquals(number, stored().get(0).getPhoneNumber());
            assertEquals(file.getAbsolutePath(), stored().get(0).getFilePath());
        }
        assertEquals(2, stored().size());
    }

    /** Job 2: a dialled call in format 6 becomes a WAV whose header sizes match the samples written. */
    @Test
    public void outgoingCallIsRecordedAsWav() throws Exception {
        Prefs.setRecordFormat(app, 6);
        // 2 * READ + 100 = 22148 samples, so the last read is partial.
        Tone tone = new Tone(2 * READ + 100);
        ShadowAudioRecord.setSource(tone);

        dial("5559876");
        phone(EXTRA_STATE_OFFHOOK, null);
        ServiceController<RecordMp3WavService> service = startService(RecordMp3WavService.class);
        File file = recording();
        assertTrue(file.getName(), file.getName().matches("5559876_[0-9_]{23}_out\\.wav"));
        waitFor("tone read", () -> tone.given == tone.total);

        phone(EXTRA_STATE_IDLE, null);
        stopService(service);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 16-bit mono takes 2 bytes per sample: 44296 data bytes after the 44-byte header.
        int bytes = tone.total * 2;
        assertEquals(44 + bytes, wav.limit());
        assertEquals("RIFF WAVEfmt  data", new String(wav.array(), 0, 4, "US-ASCII") + " "
                + new String(wav.array(), 8, 8, "US-ASCII") + " " + new String(wav.array(), 36, 4, "US-ASCII"));
        // The RIFF size is the file length minus 8, that is 36 + data bytes.
        assertEquals(36 + bytes, wav.getInt(4));
        // fmt: 16 bytes, PCM, mono, 22050 Hz, 44100 bytes/s, 2-byte frames of 16 bits
        assertEquals("16 1 1 22050 44100 2 16", wav.getInt(16) + " " + wav.getShort(20) + " " + wav.getShort(22) + " "
                + wav.getInt(24) + " " + wav.getInt(28) + " " + wav.getShort(32) + " " + wav.getShort(34));
        assertEquals(bytes, wav.getInt(40));
        for (int i = 0; i < tone.total; i++) {
            assertEquals("sample " + i, Tone.at(i), wav.getShort(44 + 2 * i));
        }
    }

    /**
     * Job 3: with the sound setting off, format 3 records through RecordService's MediaRecorder, into
     * the save path as it is set.
     */
    @Test
    public void callIsRecordedWithMediaRecorder() throws Exception {
        soundOff(3);
        File folder = new File(app.getFilesDir(), "Calls");
        savePath(folder.getPath());
        phone(EXTRA_STATE_RINGING, "+15551234");
        phone(EXTRA_STATE_OFFHOOK, null);
        ServiceController<RecordService> service = startService(RecordService.class);
        File file = recording();
        assertEquals(folder, file.getParentFile());
        // The '+' of the number is dropped from the file name.
        assertTrue(file.getName(), file.getName().matches("15551234_[0-9_]{23}_in\\.amr"));
        BusyMediaRecorder recorder = BusyMediaRecorder.last;
        assertEquals(MediaRecorder.AudioSource.VOICE_CALL, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
        assertEquals(file.getAbsolutePath(), recorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        // a second start command frees the running recorder before the next one records
        service.withIntent(new Intent(app, RecordService.class).putExtra("commandType", 2)
                .putExtra("number_phone", "+15551234").putExtra("call_type", true)).startCommand(0, 2);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        recorder = BusyMediaRecorder.last;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        phone(EXTRA_STATE_IDLE, null);
        stopService(service);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(file.exists());

        // the storage root itself, stored without its slash
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        savePath(root);
        // The path is read back with a trailing '/'.
        assertEquals(root + "/", Prefs.getSavePath(app));
    }

    /** Job 4: the started recording is stored, notified while it runs, and listed once the call ends. */
    @Test
    public void recordingIsStoredNotifiedAndListed() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // let the screen's own first load finish, so only the end of the call reloads it
        CountDownLatch loaded = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this no-op counts down only after every load
        // queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        ShadowAudioRecord.setSource(new Tone(READ));
        long before = System.currentTimeMillis();

        // Spaces in the number are dropped, giving "5551234".
        phone(EXTRA_STATE_RINGING, "555 1234");
        phone(EXTRA_STATE_OFFHOOK, null);
        ServiceController<RecordMp3WavService> service = startService(RecordMp3WavService.class);
        File file = recording();
        waitFor("entry saved", () -> stored().size() == 1);
        CallRecord record = stored().get(0);
        assertEquals("5551234", record.getPhoneNumber());
        // The length stays 0 while the call is still being recorded.
        assertEquals(0, record.getLength());
        assertEquals(file.getAbsolutePath(), record.getFilePath());
        // For this entry the date field holds the file name, the contact name the day and the
        // label the time, both formatted from the start timestamp.
        assertEquals(file.getName(), record.getDate());
        assertTrue(record.getTimestamp() >= before && record.getTimestamp() <= System.currentTimeMillis());
        Date started = new Date(record.getTimestamp());
        assertEquals(new SimpleDateFormat("dd MM yyyy", Locale.US).format(started), record.getContactName());
        assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(started), record.getLabel());
        assertEquals(app.getString(R.string.notification_content_recording), notificationText());
        // FLAG_NO_CLEAR keeps the recording notice from being cleared by the user.
        assertTrue((notification().flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals(0, listed(main.get().getWindow().getDecorView()));

        phone(EXTRA_STATE_IDLE, null);
        stopService(service);
        assertEquals(app.getString(R.string.stop_recording), notificationText());
        // the all and incoming lists show it
        waitFor("lists reloaded", () -> listed(main.get().getWindow().getDecorView()) == 2);
    }

    /** Job 5: the receiver's rules for starting a recording, and the service and name it picks. */
    @Test
    public void receiverAppliesRecordingRules() {
        // With recording disallowed, not even a stop command is sent.
        Prefs.setAllowRecord(app, false);
        phone(EXTRA_STATE_RINGING, "5551234");
        phone(EXTRA_STATE_OFFHOOK, null);
        phone(EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedService());
        Prefs.setAllowRecord(app, true);

        // with the sound setting off, OFFHOOK without RINGING is outgoing; formats 4 and 6 take the
        // MP3/WAV service (format 3 takes RecordService: job 3)
        soundOff(6);
        dial("5559876");
        phone(EXTRA_STATE_OFFHOOK, null);
        Intent start = nextService(RecordMp3WavService.class, 2);
        // call_type false marks an outgoing call.
        assertFalse(start.getBooleanExtra("call_type", true));
        assertEquals("5559876", start.getStringExtra("number_phone"));
        phone(EXTRA_STATE_IDLE, null);
        nextService(RecordMp3WavService.class, 3);

        // a fresh install's settings (sound on, API 23+): the MP3/WAV service always, format 3 pinned to 4
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(CallUtils.soundFxKey).commit();
        Prefs.setRecordFormat(app, 3);
        Prefs.setRecordInCall(app, false);
        phone(EXTRA_STATE_RINGING, "5551234");
        phone(EXTRA_STATE_OFFHOOK, null);
        phone(EXTRA_STATE_IDLE, null);
        // With incoming recording off, only the stop command is sent.
        nextService(RecordMp3WavService.class, 3);
        // The pinned format is written back to the stored settings.
        assertEquals(4, Prefs.getRecordFormat(app));
        Prefs.setRecordInCall(app, true);

        Prefs.setRecordOutCall(app, false);
        dial("5559876");
        phone(EXTRA_STATE_OFFHOOK, null);
        phone(EXTRA_STATE_IDLE, null);
        nextService(RecordMp3WavService.class, 3);
        Prefs.setRecordOutCall(app, true);

        // An excluded number is skipped both ways: each call sends only its stop.
        CallRecorderApplication.getManager().addExcludedNumber("5550000");
        phone(EXTRA_STATE_RINGING, "5550000");
        phone(EXTRA_STATE_OFFHOOK, null);
        phone(EXTRA_STATE_IDLE, null);
        dial("5550000");
        phone(EXTRA_STATE_OFFHOOK, null);
        phone(EXTRA_STATE_IDLE, null);
        nextService(RecordMp3WavService.class, 3);
        nextService(RecordMp3WavService.class, 3);

        // a withheld incoming number gets a timestamped name
        phone(EXTRA_STATE_RINGING, null);
        phone(EXTRA_STATE_OFFHOOK, null);
        start = nextService(RecordMp3WavService.class, 2);
        assertTrue(start.getBooleanExtra("call_type", false));
        assertTrue(start.getStringExtra("number_phone"),
                start.getStringExtra("number_phone").matches("Unknown_number_\\d\\d(_\\d\\d){5}_\\d{3}"));
        phone(EXTRA_STATE_IDLE, null);
        nextService(RecordMp3WavService.class, 3);

        // no second recording while a recorder service runs
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RecordMp3WavService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        dial("5559876");
        phone(EXTRA_STATE_OFFHOOK, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Job 6: the error broadcast posts the failure notice and, two seconds on, the alert only OK closes. */
    @Test
    public void errorBroadcastAlerts() {
        app.sendBroadcast(new Intent(CallErrorReceiver.errorAction));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.str_fail_to_record_call), notificationText());
        // The alert opens exactly 2000 ms after the broadcast: none at 1990, one by 2000.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), intent.getComponent().getClassName());

        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        // Back does not close the alert.
        alert.onBackPressed();
        assertFalse(alert.isFinishing());
        alert.findViewById(R.id.btn_ok).performClick();
        assertTrue(alert.isFinishing());
    }

    /** RecordService: a busy call source falls back to the mic; a second failure deletes the file and alerts. */
    @Test
    public void mediaRecorderFallsBackToMicThenAlerts() throws Exception {
        soundOff(3);
        // The first start, on the call source, fails; the retry on MIC succeeds.
        BusyMediaRecorder.busy = 1;
        dial("5559876");
        phone(EXTRA_STATE_OFFHOOK, null);
        ServiceController<RecordService> service = startService(RecordService.class);
        assertEquals(MediaRecorder.AudioSource.MIC, BusyMediaRecorder.last.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, BusyMediaRecorder.last.getState());
        File file = recording();
        waitFor("entry saved", () -> stored().size() == 1);
        assertEquals(file.getAbsolutePath(), stored().get(0).getFilePath());
        phone(EXTRA_STATE_IDLE, null);
        stopService(service);

        // Both starts fail. The service stops itself, the new file is deleted, leaving only the
        // first, and no entry is added.
        BusyMediaRecorder.busy = 2;
        dial("5559876");
        phone(EXTRA_STATE_OFFHOOK, null);
        service = startService(RecordService.class);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, new File(Prefs.getSavePath(app)).listFiles().length);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, stored().size());
    }

    /**
     * RecordMp3WavService without the MP3 library and with every audio source busy: format 6 is kept,
     * the call's file is a WAV (header only), and the recorder thread's failure brings up the alert.
     */
    @Test
    @Config(instrumentedPackages = "com.android.misoundrecorder", shadows = {MissingLame.class, BusyAudioRecord.class})
    public void mp3WavServiceFallsBackToWavAndAlerts() throws Exception {
        // With the MP3 library missing, format 4 is switched to 6.
        Prefs.setRecordFormat(app, 4);
        phone(EXTRA_STATE_RINGING, "5551234");
        phone(EXTRA_STATE_OFFHOOK, null);
        ServiceController<RecordMp3WavService> service = startService(RecordMp3WavService.class);
        assertEquals(6, Prefs.getRecordFormat(app));
        File file = recording();
        assertTrue(file.getName(), file.getName().endsWith("_in.wav"));
        // the failure notice races the service's own recording notice (same id): look for the alert
        Intent alert = null;
        // Each pass moves the clock 2 s, so the delayed alert fires whenever the thread's failure
        // lands. The loop runs up to 500 passes, about 10 s of real time.
        for (int i = 0; i < 500 && alert == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            alert = shadowOf(app).getNextStartedActivity();
        }
        assertTrue("alert opened", alert != null && alert.getComponent().getClassName().equals(AlertActivity.class.getName()));

        phone(EXTRA_STATE_IDLE, null);
        stopService(service);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Header only: 44 bytes, RIFF size 36, data size 0.
        assertEquals(44, wav.limit());
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        assertEquals(36, wav.getInt(4));
        assertEquals(0, wav.getInt(40));
    }

    /**
     * The recorder thread's sinks at their edges: a WAV write as long as the buffer size given at
     * start, an MP3 sink finished before its thread runs, and one whose file cannot be opened.
     */
    @Test
    public void audioSinksTakeFullWritesEarlyFinishAndUnopenableFiles() throws Exception {
        File dir = new File(Prefs.getSavePath(app));
        // mkdirs returns true only if it created the folder, so the folder must not exist yet.
        assertTrue(dir.mkdirs());
        short[] samples = {1, -2, 3, -4};
        File wavFile = new File(dir, "full.wav");
        WaveWriter wav = new WaveWriter();
        // The buffer size given at open is 4 samples, so the write below is exactly that long.
        wav.open(22050, (short) 16, samples.length, wavFile.getPath());
        wav.writeHeader();
        wav.writeSamples(samples, samples.length);
        wav.finish();
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wavFile.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 4 samples of 2 bytes make 8 data bytes. The last sample, -4, sits at 44 + 6 = 50.
        assertEquals(44 + 8, bytes.limit());
        assertEquals(8, bytes.getInt(40));
        assertEquals(-4, bytes.getShort(50));

        Mp3EncoderThread early = new Mp3EncoderThread();
        early.open(22050, (short) 16, READ, new File(dir, "early.mp3").getPath());
        early.finish();
        // A bounded join, so an encoder that hangs fails the test instead of blocking it.
        early.join(5000);
        assertFalse("early finish ends the encoder", early.isAlive());

        Mp3EncoderThread unopenable = new Mp3EncoderThread();
        Throwable[] crash = {null};
        // Catches anything thrown out of the thread; it must stay null.
        unopenable.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // The subfolder does not exist, so the file cannot be opened.
        unopenable.open(22050, (short) 16, READ, new File(dir, "missing/call.mp3").getPath());
        short[] tone = new short[READ];
        new Tone(READ).readInShortArray(tone, 0, READ, true);
        for (int i = 0; i < 3; i++) {
            unopenable.writeSamples(tone, READ);
            Thread.sleep(50);
        }
        unopenable.finish();
        unopenable.join(5000);
        assertNull(crash[0]);
        assertFalse(unopenable.isAlive());
    }

    /** Rows in the main screen's four lists together. */
    private static int listed(View view) {
        // Does not descend into a list: each listview_call adds its adapter count, and all of them
        // in the tree are summed.
        if (view.getId() == R.id.listview_call) {
            return ((ListView) view).getAdapter().getCount();
        }
        int count = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += listed(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
