/*
 * Robolectric tests that drive the passcode screens by tapping their on-screen digit keys and
 * checking the hint, the indicator dots, toasts and the stored prefs. The helpers type a string of
 * digits, read the hint, count filled dots, and turn the next started EditPassCodeActivity intent
 * into a running activity. One test takes a passcode through creation, change and removal from the
 * settings screen, pausing and resuming the settings controller so it rereads the prefs. The other
 * seeds a passcode and checks LockActivity's reset on a wrong code, its clear key, unlocking and
 * cancelling. Steps depend on the app's prefs left by earlier steps, so their order matters.
 */
package com.elvovo.callrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    /**
     * Indexed by digit value, so KEYS[3] is numlock_b3.
     */
    static final int[] KEYS = {R.id.numlock_b0, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b4,
            R.id.numlock_b5, R.id.numlock_b6, R.id.numlock_b7, R.id.numlock_b8, R.id.numlock_b9};

    static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns the character into its index. The string must hold only digits; a
            // letter would index past the ten keys.
            activity.findViewById(KEYS[c - '0']).performClick();
            // Idles the main looper after every key so work posted by that click runs before the
            // next press.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString();
    }

    static int filledDots(Activity activity) {
        int n = 0;
        for (int id : new int[]{R.id.pass_display_indicator_1, R.id.pass_display_indicator_2,
                R.id.pass_display_indicator_3, R.id.pass_display_indicator_4}) {
            // A dot counts as filled only when its background was inflated from dot_fill, as
            // recorded by the drawable's shadow.
            if (shadowOf(((ImageView) activity.findViewById(id)).getBackground()).getCreatedFromResId() == R.drawable.dot_fill) {
                n++;
            }
        }
        return n;
    }

    /** Follows the next activity started by the given one; it must be EditPassCodeActivity. */
    static EditPassCodeActivity editor(Activity from) {
        // The shadow hands out each recorded start once, so every call follows the next activity
        // the settings screen started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EditPassCodeActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // at once.
        return Robolectric.buildActivity(EditPassCodeActivity.class, intent).setup().get();
    }

    @Test
    public void createChangeAndRemovePasscode() {
        // The controller is kept so later pause/resume cycles make the settings screen refresh its
        // toggle.
        ActivityController<SettingActivity> controller = SettingsTest.openSettings();
        SettingActivity settings = controller.get();
        assertFalse(settings.passwordToggle.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_change_password).getVisibility());

        settings.findViewById(R.id.ll_password_enable).performClick();
        EditPassCodeActivity create = editor(settings);
        assertEquals(create.getString(R.string.enter_a_passcode), hint(create));
        type(create, "12");
        // Next with only two digits is refused with a toast, and the hint does not move on.
        create.findViewById(R.id.tv_next).performClick();
        assertEquals(create.getString(R.string.too_long_pass), ShadowToast.getTextOfLatestToast());
        type(create, "34");
        assertEquals(4, filledDots(create));
        create.findViewById(R.id.tv_next).performClick();
        assertEquals(create.getString(R.string.confirm_passcode), hint(create));
        assertEquals(0, filledDots(create));
        // A confirmation that differs ("1243" against "1234") sets an animation on the dots, keeps
        // the screen open and saves nothing.
        type(create, "1243");
        create.findViewById(R.id.tv_next).performClick();
        assertNotNull(create.indicatorGroup.getAnimation());
        assertFalse(create.isFinishing());
        assertFalse(Prefs.isPasscodeEnabled(create));
        type(create, "1234");
        create.findViewById(R.id.tv_next).performClick();
        assertTrue(create.isFinishing());
        assertTrue(Prefs.isPasscodeEnabled(create));
        assertEquals("1234", Prefs.getPasscode(create));

        // Pausing and resuming lets the screen pick up the newly enabled passcode.
        controller.pause().resume();
        assertTrue(settings.passwordToggle.isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_change_password).getVisibility());
        settings.findViewById(R.id.layout_change_password).performClick();
        EditPassCodeActivity change = editor(settings);
        assertEquals(change.getString(R.string.enter_old_passcode), hint(change));
        // A wrong old code keeps the screen on the old-passcode step.
        type(change, "4321");
        change.findViewById(R.id.tv_next).performClick();
        assertEquals(change.getString(R.string.enter_old_passcode), hint(change));
        type(change, "1234");
        change.findViewById(R.id.tv_next).performClick();
        assertEquals(change.getString(R.string.enter_a_passcode), hint(change));
        // Only four digits are taken: "567890" leaves "5678" in the input, and the extra presses
        // bring the toast.
        type(change, "567890");
        assertEquals(change.getString(R.string.too_long_pass), ShadowToast.getTextOfLatestToast());
        assertEquals("5678", change.passwordView.getInput());
        change.findViewById(R.id.tv_next).performClick();
        type(change, "5678");
        change.findViewById(R.id.tv_next).performClick();
        assertTrue(change.isFinishing());
        assertEquals("5678", Prefs.getPasscode(change));

        controller.pause().resume();
        // With the passcode on, the same row asks for the current code to turn it off. The
        // replaced "1234" is rejected.
        settings.findViewById(R.id.ll_password_enable).performClick();
        EditPassCodeActivity remove = editor(settings);
        type(remove, "1234");
        remove.findViewById(R.id.tv_next).performClick();
        assertFalse(remove.isFinishing());
        assertTrue(Prefs.isPasscodeEnabled(remove));
        type(remove, "5678");
        remove.findViewById(R.id.tv_next).performClick();
        assertTrue(remove.isFinishing());
        assertFalse(Prefs.isPasscodeEnabled(remove));
        // Removal leaves Prefs.nullValue as the stored passcode.
        assertEquals(Prefs.nullValue, Prefs.getPasscode(remove));
        controller.pause().resume();
        assertFalse(settings.passwordToggle.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_change_password).getVisibility());
    }

    @Test
    public void lockAsksForThePasscode() {
        // Seeds the prefs before building, so the lock screen starts locked and launches nothing.
        Prefs.setPasscode(RuntimeEnvironment.getApplication(), "2468");
        Prefs.setPasscodeEnabled(RuntimeEnvironment.getApplication(), true);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertNull(shadowOf(lock).getNextStartedActivity());

        type(lock, "135");
        lock.findViewById(R.id.numlock_b7).performClick();
        // Runs only the next queued main-looper task rather than idling the whole queue. The wrong
        // fourth digit then clears the input and dots and sets an animation.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotNull(lock.indicatorGroup.getAnimation());
        assertEquals("", lock.passwordView.getInput());
        assertEquals(0, filledDots(lock));
        assertFalse(lock.isFinishing());

        type(lock, "24");
        assertEquals(2, filledDots(lock));
        lock.findViewById(R.id.tv_clear).performClick();
        assertEquals("", lock.passwordView.getInput());
        assertEquals(0, filledDots(lock));
        assertEquals(lock.getString(R.string.enter_passcode), hint(lock));

        // The fourth correct digit unlocks without a Next press, starting MainActivity and
        // finishing.
        type(lock, "2468");
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());

        // A new lock screen whose cancel key finishes it without opening the main screen.
        LockActivity cancelled = Robolectric.buildActivity(LockActivity.class).setup().get();
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }
}
