package com.elvovo.callrecorder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvovo.callrecorder.model.CallRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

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

        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lock.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleMainLooper();
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        int all = texts.indexOf("All");
        assertTrue(texts.toString(), all >= 0);
        assertEquals(List.of("All", "Incoming", "Outgoing", "Important"), texts.subList(all, all + 4));
        assertTrue(texts.toString(), texts.contains("Alice"));
        assertTrue(texts.toString(), texts.contains("10:15"));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
