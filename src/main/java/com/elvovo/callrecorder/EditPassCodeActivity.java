/*
 * Runs a four-digit passcode screen for the action named in the intent extra "action": create a
 * new code, remove one, or change one. Digits come from a PasswordView, whose listener, like the
 * clear and next click listeners, is a separate object built with this activity. At start, any
 * real saved code is copied into oldPassCode; firstPassCode, secondPassCode and enteredOldPassCode
 * start empty. A static instance refers to the live activity between onCreate and onDestroy.
 */
package com.elvovo.callrecorder;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovo.callrecorder.util.CallUtils;
import com.elvovo.callrecorder.view.PasswordView;
import com.elvovo.callrecorder.view.PasswordListener;

public class EditPassCodeActivity extends Activity {

    /**
     * These listeners receive the activity when the object is constructed, before onCreate has
     * looked up any views.
     */
    private View.OnClickListener clearClickListener = new PassCodeResetClickListener(this);

    private View.OnClickListener nextClickListener = new PassCodeSubmitClickListener(this);

    private PasswordListener passwordListener;

    TextView nextView, hintView;

    LinearLayout indicatorGroup;

    String action = "passcode_action_create_new";
    PasswordView passwordView;

    String firstPassCode = "";
    String secondPassCode = "";
    String enteredOldPassCode = "";
    String oldPassCode = "";

    private ImageView indicator1, indicator2, indicator3, indicator4;

    ImageView[] indicators;

    private TextView clearView;

    long lastActionTime;

    public static EditPassCodeActivity instance;

    public static EditPassCodeActivity getInstance() {
        return instance;
    }

    /**
     * Compares the strings exactly. On a mismatch such as "1234" against "1243", the indicator row
     * shakes and false is returned.
     */
    final boolean confirmPassCode(String first, String second) {
        if (first.equals(second)) {
            return true;
        }
        CallUtils.shakeView(getApplicationContext(), indicatorGroup);
        return false;
    }

    // Keeps at most four digits and refreshes the indicator dots.
    final void trimPassCode() {
        String text = passwordView.getInput();
        // Input such as "12345" is cut to "1234"; shorter input is left unchanged.
        if (text.length() >= 4) {
            passwordView.setInput(text.substring(0, 4));
        }
        updateDots(passwordView.getInput());
    }

    /**
     * Fills the first len dots and leaves the rest as they are; resetting them to open dots is
     * done by clearDots. When called through trimPassCode, len is at most four, matching the array
     * size.
     */
    final void updateDots(String text) {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            indicators[i].setBackgroundResource(R.drawable.dot_fill);
        }
    }

    /**
     * Same check as confirmPassCode: equal strings return true, otherwise the indicator row
     * shakes.
     */
    final boolean verifyPassCode(String first, String second) {
        if (first.equals(second)) {
            return true;
        }
        CallUtils.shakeView(getApplicationContext(), indicatorGroup);
        return false;
    }

    final void clearDots() {
        for (int i = 0; i < 4; i++) {
            indicators[i].setBackgroundResource(R.drawable.dot_open);
        }
    }

    /**
     * Turns the passcode off and stores Prefs.nullValue, the marker that onCreate compares against
     * to tell that no code is set.
     */
    final void removePassCode() {
        Prefs.setPasscodeEnabled(this, false);
        Prefs.setPasscode(this, Prefs.nullValue);
    }

    Toast toast = null;

    /**
     * Reuses one Toast. The first call, with toast still null, throws inside the try and builds a
     * new toast; later calls only change the text of that same toast.
     */
    public final void showToast(String text) {
        try {
            toast.getView().isShown();     // throws while no toast has been made yet
            toast.setText(text);
        } catch (Exception e) {
            toast = Toast.makeText(EditPassCodeActivity.this, text, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.k_activity_edit_pass_code);

        // Only a real stored code is kept; when the stored value equals Prefs.nullValue,
        // oldPassCode stays empty.
        if (!Prefs.getPasscode(this).equals(Prefs.nullValue)) {
            oldPassCode = Prefs.getPasscode(this);
        }
        // The intent must carry extras holding an "action" string, because the branches below call
        // equals on it and a null value would throw.
        action = getIntent().getExtras().getString("action");

        passwordView = findViewById(R.id.password_view);
        clearView = findViewById(R.id.tv_clear);
        nextView = findViewById(R.id.tv_next);
        hintView = findViewById(R.id.tv_hint);
        indicatorGroup = findViewById(R.id.layout_indicator_group);
        indicator1 = findViewById(R.id.pass_display_indicator_1);
        indicator2 = findViewById(R.id.pass_display_indicator_2);
        indicator3 = findViewById(R.id.pass_display_indicator_3);
        indicator4 = findViewById(R.id.pass_display_indicator_4);

        // Array position matches input position: index 0 is the dot for the first digit.
        indicators = new ImageView[4];
        indicators[0] = indicator1;
        indicators[1] = indicator2;
        indicators[2] = indicator3;
        indicators[3] = indicator4;

        passwordListener = new PassCodeInputListener(this);

        passwordView.setListener(passwordListener);

        // Remove and change both begin by asking for the old code. Any other action is only
        // logged, and the hint keeps its layout text.
        if (action.equals("passcode_action_create_new")) {
            hintView.setText(getString(R.string.enter_a_passcode));
        } else if (action.equals("passcode_action_destroy")) {
            hintView.setText(getString(R.string.enter_old_passcode));
        } else if (action.equals("passcode_action_change")) {
            hintView.setText(getString(R.string.enter_old_passcode));
        } else {
            Log.d("Oncreat", "Dont know action");
        }

        clearView.setOnClickListener(clearClickListener);

        nextView.setOnClickListener(nextClickListener);

        // Set last, after every view and listener is in place.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared so that getInstance returns null once this screen is gone.
        instance = null;
        super.onDestroy();
    }

}
