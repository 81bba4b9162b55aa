/*
 * Shows a passcode lock screen before the main screen. When a passcode is enabled, it wires a
 * PasswordView keypad and the cancel and clear buttons to listeners. Each listener gets this
 * activity and uses its package-visible fields and the static helpers below. When no passcode is
 * enabled, it opens MainActivity at once and finishes. Four indicator dots show progress, and
 * checkPassword compares an entry with the passcode read from Prefs.
 */
package com.elvovo.callrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovo.callrecorder.util.CallUtils;
import com.elvovo.callrecorder.view.PasswordListener;
import com.elvovo.callrecorder.view.PasswordView;

public class LockActivity extends Activity {

    TextView hintText;
    private TextView cancelText;
    private TextView clearText;
    /**
     * Holds the four dot views in order. fillIndicators and clearIndicators index into it, so it
     * stays null unless onCreate takes the passcode-enabled branch.
     */
    ImageView[] indicators;
    LinearLayout indicatorGroup;
    PasswordView passwordView;
    private PasswordListener passwordListener;
    String password;
    private String inputBuffer = "";
    long lastInputTime;
    private ImageView indicator1;
    private ImageView indicator2;
    private ImageView indicator3;
    private ImageView indicator4;

    // Marks the first count indicators as filled.
    static void fillIndicators(LockActivity activity, int count) {
        // Covers indexes 0 to count-1, so count must be 0 to 4. For example, count 2 fills the
        // first two dots, while count 5 would run past the array.
        for (int index = 0; index < count; index++) {
            activity.indicators[index].setBackgroundResource(R.drawable.dot_fill);
        }
    }

    // Compares the input with the stored passcode and plays the error effect on a mismatch.
    static boolean checkPassword(LockActivity activity, String input) {
        boolean matches;
        // A null stored passcode never matches because equals returns false. The input itself must
        // not be null.
        if (input.equals(activity.password)) {
            matches = true;
        } else {
            CallUtils.shakeView(activity, activity.indicatorGroup);
            matches = false;
        }
        return matches;
    }

    static void clearIndicators(LockActivity activity) {
        // Resets all four dots, however many were filled.
        for (int index = 0; index < 4; index++) {
            activity.indicators[index].setBackgroundResource(R.drawable.dot_open);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.k_activity_lock);
        this.password = Prefs.getPasscode(this);
        if (Prefs.isPasscodeEnabled(this)) {
            this.passwordView = findViewById(R.id.password_view);
            this.cancelText = findViewById(R.id.tv_cancel);
            this.clearText = findViewById(R.id.tv_clear);
            this.hintText = findViewById(R.id.tv_hint);
            this.indicatorGroup = findViewById(R.id.layout_indicator_group);
            this.indicator1 = findViewById(R.id.pass_display_indicator_1);
            this.indicator2 = findViewById(R.id.pass_display_indicator_2);
            this.indicator3 = findViewById(R.id.pass_display_indicator_3);
            this.indicator4 = findViewById(R.id.pass_display_indicator_4);
            this.indicators = new ImageView[4];
            this.indicators[0] = this.indicator1;
            this.indicators[1] = this.indicator2;
            this.indicators[2] = this.indicator3;
            this.indicators[3] = this.indicator4;
            this.passwordListener = new PasscodeKeypadListener(this);
            this.passwordView.setListener(this.passwordListener);
            this.cancelText.setOnClickListener(new LockCloseClickListener(this));
            this.clearText.setOnClickListener(new LockResetClickListener(this));
            return;
        }
        // With no passcode, no listeners are attached. This activity finishes and MainActivity
        // takes over.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
