/*
 * Robolectric tests for FilePlayActivity, opened by tapping a row of a MainActivity seeded through
 * RecordingsListTest's setUp. They check the header built from the CallRecord extra, the mm:ss and
 * hh:mm:ss time labels, and the three-second forward and rewind jumps and the limits where those
 * jumps do nothing. They also cover seeking through the seek bar's listener, play/pause toggling,
 * and pausing on the local incoming-call broadcast. Looper time is advanced by hand so the elapsed
 * label can be read at known positions.
 */
package com.elvovo.callrecorder;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvovo.callrecorder.model.CallRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static com.elvovo.callrecorder.RecordingsListTest.play;
import static com.elvovo.callrecorder.RecordingsListTest.tick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The player, opened by tapping a row of the recordings list (RecordingsListTest seeds the recordings). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Borrows RecordingsListTest's setup to seed the recordings, then starts the main screen
        // they are listed on.
        new RecordingsListTest().setUp();
        main = RecordingsListTest.start().get();
    }

    static String text(FilePlayActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    static void seek(FilePlayActivity player, int millis) {
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.progress_seekbar);
        seekBar.setProgress(millis);
        // The seek is applied through the listener's stop-tracking callback, as at the end of a
        // drag; tick() then lets the player act on it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        tick();
    }

    @Test
    public void playsSeeksAndPausesOnIncomingCall() throws Exception {
        FilePlayActivity player = play(main, "Alice");
        File file = new File(((CallRecord) player.getIntent().getSerializableExtra(FilePlayActivity.EXTRA_CONTACT_INFO))
                .getFilePath());
        assertEquals("Alice", text(player, R.id.tv_name));
        assertEquals("5559876", text(player, R.id.tv_phone));
        assertEquals(file.getName(), text(player, R.id.tv_file_name));
        assertEquals("1015.7 KB", text(player, R.id.tv_file_size));
        assertEquals(" " + file, text(player, R.id.tv_file_path));
        // 65000 ms shows as "01:05", and the seek bar's max is that same length in milliseconds.
        assertEquals("01:05", text(player, R.id.duration_time));
        assertEquals(65000, ((SeekBar) player.findViewById(R.id.progress_seekbar)).getMax());
        MediaPlayer media = player.mediaPlayer;
        assertTrue(media.isPlaying());

        // Advancing 2050 ms of looper time moves the elapsed label to 00:02.
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(2050));
        assertEquals("00:02", text(player, R.id.elapse_time));
        int at = media.getCurrentPosition();
        player.findViewById(R.id.btn_forward).performClick();
        tick();
        // Forward jumps 3000 ms. The 50 ms tolerance covers playback that goes on during tick().
        assertEquals(at + 3000, media.getCurrentPosition(), 50);
        player.findViewById(R.id.btn_rewind).performClick();
        tick();
        assertEquals(at, media.getCurrentPosition(), 100);
        at = media.getCurrentPosition();
        // At about 2 s in, fewer than 3000 ms lie behind, so rewind leaves the position alone.
        player.findViewById(R.id.btn_rewind).performClick(); // less than 3 s in: stays
        tick();
        assertEquals(at, media.getCurrentPosition(), 50);
        seek(player, 63000);
        player.findViewById(R.id.btn_forward).performClick(); // less than 3 s left: stays
        tick();
        // From 63000 of 65000 only 2000 ms remain, so forward does not move. 63040 allows for the
        // little playback during the seek's tick.
        assertEquals(63040, media.getCurrentPosition(), 50);
        seek(player, 40000);
        assertEquals(40000, media.getCurrentPosition(), 50);
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // 40000 ms plus 1100 ms of playback shows as 00:41.
        assertEquals("00:41", text(player, R.id.elapse_time));

        player.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(media.isPlaying());
        player.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(media.isPlaying());
        // The local incoming-call broadcast pauses playback and switches the button back to the
        // play drawable.
        LocalBroadcastManager.getInstance(player).sendBroadcast(new Intent(FilePlayActivity.ACTION_INCOMING_CALL));
        tick();
        assertFalse(media.isPlaying());
        assertEquals(R.drawable.btn_play_selector, RecordingsListTest.image(player.getWindow().getDecorView(),
                R.id.btn_play_pause));

        player.findViewById(R.id.image_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void hourLongRecordingShowsHours() throws Exception {
        FilePlayActivity player = play(main, "5550002");
        // Lengths of an hour or more gain an hours field: 3600 s shows as 01:00:00, and 3725 s as
        // 01:02:05.
        assertEquals("01:00:00", text(player, R.id.duration_time));
        player.findViewById(R.id.image_back).performClick();
        player = play(main, "5550001");
        assertEquals("01:02:05", text(player, R.id.duration_time));
        // Seeking to 3600000 ms and letting 150 ms pass shows 01:00:00 as elapsed time.
        seek(player, 3600000);
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("01:00:00", text(player, R.id.elapse_time));
    }
}
