/*
 * Inserts one stored call through the app's manager, then follows the launcher from LockActivity
 * to the main screen with StartApp.openMainScreen. It then checks the visible texts: the four tab
 * titles, in order, and the record's name and label.
 */
package com.elvovo.callrecorder;

import com.elvovo.callrecorder.model.CallRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWithFourTabsListingStoredCalls() {
        CallRecord record = new CallRecord();
        record.setName("Alice");
        record.setPhoneNumber("5550101");
        record.setContactName(new SimpleDateFormat("dd MM yyyy", Locale.US).format(new Date()));
        record.setLabel("10:15");
        record.setFilePath("/tmp/5550101_in.mp3");
        record.setTimestamp(System.currentTimeMillis());
        CallRecorderApplication.getManager().insertCall(record);

        List<String> texts = StartApp.texts(StartApp.openMainScreen());
        // indexOf finds the first "All", and the next three texts must be the other tab titles.
        // subList throws if fewer than four texts start there.
        int all = texts.indexOf("All");
        // On failure the message lists every visible text.
        assertTrue(texts.toString(), all >= 0);
        assertEquals(List.of("All", "Incoming", "Outgoing", "Important"), texts.subList(all, all + 4));
        assertTrue(texts.toString(), texts.contains("Alice"));
        assertTrue(texts.toString(), texts.contains("10:15"));
    }
}
