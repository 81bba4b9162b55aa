package com.elvovo.callrecorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The host's part of a start: Android launches the manifest's launcher activity; this follows it
 * to the screen it opens, prints the texts shown and writes target/start.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Prints only non-empty texts; the picture goes to target/, which must already exist or the
     * stream throws.
     */
    @Test
    public void start() throws Exception {
        View root = openMainScreen();
        for (String text : texts(root)) {
            if (text.length() > 0) {
                System.out.println(text);
            }
        }
        // The size comes from openMainScreen's layout; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /** Launches LockActivity, follows it to the screen it opens and lays that out at 480x800. */
    static View openMainScreen() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The lock screen must hand off to MainActivity and finish itself.
        assertTrue(lock.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs posted work, such as list loading, before the screen is measured.
        idleMainLooper();
        View root = main.getWindow().getDecorView();
        // Exact specs fix the size at 480x800 whatever the configured device.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /** The texts of the visible TextViews, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons and other TextView subclasses count too; children follow their parent
        // depth-first.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
