/*
 * Builds a phone-style numeric keypad from an inflated layout and turns key presses into a PIN
 * string and listener callbacks. A constructor reads spacing and ratio settings. onFinishInflate
 * then attaches the keypad, labels the ten digit keys with a digit over a smaller letter line, and
 * wires the delete and confirm keys. onClick and onLongClick update the shared input field. Each
 * digit press hands a snapshot of the input to TextPostRunnable, which is posted so onInputChanged
 * runs later on the UI thread. The first press of any key, short or long, fires onFirstInput once.
 */
package com.elvovo.callrecorder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.StyleableIds;
import com.elvovo.callrecorder.span.CustomTypefaceSpan;

public class PasswordView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set in both constructors; onFinishInflate puts the accept icon on the confirm key and the
     * cancel icon on the delete key.
     */
    private final int acceptIcon;
    private final int cancelIcon;
    /**
     * Inflated in the constructor but added to this layout only in onFinishInflate, so every
     * button lookup must happen there or later.
     */
    private View keypadView;
    private int horizontalOffset;
    private int verticalOffset;
    private int horizontalInset;
    private int verticalInset;
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * The first constructor defaults both ratios to 1.2; the attribute constructor defaults them
     * to 1.0, then may replace them with spacing ratios.
     */
    private float childWidthRatio;
    private float childHeightRatio;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private boolean hapticFeedback;
    /**
     * Package-private so TextPostRunnable can read it; it may be null, and every call site checks
     * before use.
     */
    PasswordListener listener;
    /**
     * Never null, because setInput maps null to an empty string, so length checks and appends here
     * cannot hit a null.
     */
    private String input;
    /**
     * One-shot flag for onFirstInput; clearInput does not reset it, so that callback fires once
     * per view.
     */
    private boolean started;
    private ImageButton deleteButton;
    private Button[] numberButtons;
    private ImageButton confirmButton;
    Typeface boldTypeface;
    Typeface normalTypeface;

    /**
     * Code-only constructor: no attributes are read, so spacing stays 3, ratios stay 1.2, and the
     * square adjustment in the other constructor never runs.
     */
    public PasswordView(Context context) {
        super(context);
        this.input = "";
        this.horizontalSpacing = 3;
        this.verticalSpacing = 3;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingRight = 0;
        this.paddingBottom = 0;
        this.acceptIcon = R.drawable.ic_action_accept;
        this.cancelIcon = R.drawable.ic_action_cancel;
        this.childWidthRatio = 1.2f;
        this.childHeightRatio = 1.2f;
        this.hapticFeedback = false;
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf");
        normalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/normal-font.ttf");
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        // Inflated with this view as the root but not attached, so it gets LayoutParams;
        // onFinishInflate depends on those being non-null and adds the view there. Made in code,
        // no inflation follows, so it is called here.
        keypadView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.m_view_lock_number, this, false);
        onFinishInflate();
    }

    /**
     * XML constructor. The framework calls onFinishInflate after inflating this view from a
     * layout, which is when keypadView gets attached and wired.
     */
    public PasswordView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.input = "";
        this.horizontalSpacing = 3;
        this.verticalSpacing = 3;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingRight = 0;
        this.paddingBottom = 0;
        this.acceptIcon = R.drawable.ic_action_accept;
        this.cancelIcon = R.drawable.ic_action_cancel;
        this.childWidthRatio = 1.2f;
        this.childHeightRatio = 1.2f;
        this.hapticFeedback = false;
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf");
        normalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/normal-font.ttf");
        keypadView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.m_view_lock_number, this, false);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        // Attributes are read by index from StyleableIds.passwordView. Indices 6 and 7 supply
        // spacing, 2 and 3 insets, 4 and 5 ratios, and 8 the keepInSquare flag, which defaults to
        // true.
        TypedArray attrs = context.obtainStyledAttributes(attributeSet, StyleableIds.passwordView);

        boolean keepInSquare;
        try {

            this.horizontalOffset = 0;
            this.verticalOffset = 0;
            this.horizontalSpacing = attrs.getInteger(6, this.horizontalSpacing);
            this.verticalSpacing = attrs.getInteger(7, this.verticalSpacing);
            // Spacing below 1 is clamped to 1, which also keeps the divisions in the square branch
            // from dividing by zero.
            if (this.horizontalSpacing <= 0) {
                this.horizontalSpacing = 1;
            }

            if (this.verticalSpacing <= 0) {
                this.verticalSpacing = 1;
            }

            this.horizontalInset = attrs.getDimensionPixelSize(2, 0);
            this.verticalInset = attrs.getDimensionPixelSize(3, 0);
            this.childHeightRatio = attrs.getFloat(5, 1.0F);
            this.childWidthRatio = attrs.getFloat(4, 1.0F);
            keepInSquare = attrs.getBoolean(8, true);
        } finally {
            attrs.recycle();
        }

        // Records the padding given in XML into fields, then clears the padding on the view
        // itself.
        this.paddingLeft = this.getPaddingLeft();
        this.paddingRight = this.getPaddingRight();
        this.paddingTop = this.getPaddingTop();
        this.paddingBottom = this.getPaddingBottom();
        this.setPadding(0, 0, 0, 0);
        // Both offsets were set to 0 above, so this branch depends on keepInSquare alone. Worked
        // example: horizontal spacing 2 and vertical 4 give a height ratio of 4/2 = 2.0 and a
        // width ratio of 2/4 = 0.5, while the defaults 3 and 3 give 1.0 for both.
        if (keepInSquare && this.horizontalOffset == this.verticalOffset) {
            this.childHeightRatio = (float) this.verticalSpacing / (float) this.horizontalSpacing;
            this.childWidthRatio = (float) this.horizontalSpacing / (float) this.verticalSpacing;
        } else if (keepInSquare) {
            Log.w("NumberLockView", "To get square children, horizontal and vertical spacing should be set to equal!");
        }
    }

    /**
     * Empties the input without calling any listener method.
     */
    public final void clearInput() {
        this.setInput(null);
    }

    public final void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the stored input directly; no listener callback fires, unlike digit presses in
     * onClick.
     */
    public final void setInput(String newInput) {
        this.input = newInput == null ? "" : newInput;
    }

    public final String getInput() {
        return this.input;
    }

    /**
     * Handles taps on all twelve keys. The first tap triggers onFirstInput before the key's own
     * action.
     */
    @Override
    public void onClick(View view) {
        if (!this.started) {
            if (this.listener != null) {
                this.listener.onFirstInput();
            }
            this.started = true;
        }

        // A confirm tap changes nothing; only the haptic step below runs.
        if (view.getId() != this.confirmButton.getId()) {
            if (view.getId() == this.deleteButton.getId()) {
                // Delete wipes the whole input rather than its last digit. onDelete still fires
                // when the input is already empty.
                if (this.input.length() != 0) {
                    this.setInput(null);
                }

                if (this.listener != null) {
                    this.listener.onDelete();
                }
            } else {
                // Digit key labels are built as, for example, "5\nJKL", so charAt(0) yields just
                // the digit, '5'.
                String text = ((Button) view).getText().toString();
                this.input += text.charAt(0);
                // Strings are immutable, so the runnable carries the input as it was at this tap,
                // even if more taps change the field before it runs.
                this.post(new TextPostRunnable(this, this.input));
            }
        }
        // The flags make the vibration happen even if the user or the view has turned haptics off.
        if (this.hapticFeedback) {
            this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }

    /**
     * Runs after XML inflation or, for the code-only constructor, by a direct call. Each run adds
     * keypadView again, so it must run only once per view.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout params are non-null only because keypadView was inflated with this view as
        // its parent, even though it was not attached.
        keypadView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        keypadView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.addView(keypadView);
        // Array index equals the digit shown, so numberButtons[n] is the key for n.
        numberButtons = new Button[]{keypadView.findViewById(R.id.numlock_b0), keypadView.findViewById(R.id.numlock_b1),
                keypadView.findViewById(R.id.numlock_b2), keypadView.findViewById(R.id.numlock_b3),
                keypadView.findViewById(R.id.numlock_b4), keypadView.findViewById(R.id.numlock_b5),
                keypadView.findViewById(R.id.numlock_b6), keypadView.findViewById(R.id.numlock_b7),
                keypadView.findViewById(R.id.numlock_b8), keypadView.findViewById(R.id.numlock_b9)};

        // Each button matches exactly one of the index checks below, so it gets one label, then
        // the shared click listener.
        for (Button button : numberButtons) {
            if (button == numberButtons[0]) {
                button.setLineSpacing(1f, 0.8f);
                // Three spaces give the zero key a small second line like the lettered keys.
                SpannableStringBuilder sp0 = new SpannableStringBuilder("0\n   ");
                // The digit at index 0 uses the normal typeface. Indices 1 to 5 cover the newline
                // and three letters, in bold at 35% of the text size.
                sp0.setSpan(new CustomTypefaceSpan("", normalTypeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp0.setSpan(new CustomTypefaceSpan("", boldTypeface), 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp0.setSpan(new RelativeSizeSpan(0.35f), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(sp0);
            }
            if (button == numberButtons[1]) {
                button.setLineSpacing(1f, 0.8f);
                SpannableStringBuilder sp1 = new SpannableStringBuilder("1\n   ");
                sp1.setSpan(new CustomTypefaceSpan("", normalTypeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp1.setSpan(new CustomTypefaceSpan("", boldTypeface), 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp1.setSpan(new RelativeSizeSpan(0.35f), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(sp1);
            }
            if (button == numberButtons[2]) {
                button.setLineSpacing(1f, 0.8f);
                SpannableStringBuilder sp2 = new SpannableStringBuilder("2\nABC");
                sp2.setSpan(new CustomTypefaceSpan("", normalTypeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp2.setSpan(new CustomTypefaceSpan("", boldTypeface), 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp2.setSpan(new RelativeSizeSpan(0.35f), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(sp2);
            }
            if (button == numberButtons[3]) {
                button.setLineSpacing(1f, 0.8f);
                SpannableStringBuilder sp3 = new SpannableStringBuilder("3\nDEF");
                sp3.setSpan(new CustomTypefaceSpan("", normalTypeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp3.setSpan(new CustomTypefaceSpan("", boldTypeface), 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp3.setSpan(new RelativeSizeSpan(0.35f), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(sp3);
            }
            if (button == numberButtons[4]) {
                button.setLineSpacing(1f, 0.8f);
                SpannableStringBuilder sp4 = new SpannableStringBuilder("4\nGHI");
                sp4.setSpan(new CustomTypefaceSpan("", normalTypeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp4.setSpan(new CustomTypefaceSpan("", boldTypeface), 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp4.setSpan(new RelativeSizeSpan(0.35f), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(sp4);
            }
            if (button == numberButtons[5]) {
                button.setLineSpacing(1f, 0.8f);
                SpannableStringBuilder sp5 = new SpannableStringBuilder("5\nJKL");
                sp5.setSpan(new CustomTypefaceSpan("", normalTypeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp5.setSpan(new CustomTypefaceSpan("", boldTypeface), 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp5.setSpan(new RelativeSizeSpan(0.35f), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(sp5);
            }
            if (button == numberButtons[6]) {
                button.setLineSpacing(1f, 0.8f);
                SpannableStringBuilder sp6 = new SpannableStringBuilder("6\nMNO");
                sp6.setSpan(new CustomTypefaceSpan("", normalTypeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp6.setSpan(new CustomTypefaceSpan("", boldTypeface), 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp6.setSpan(new RelativeSizeSpan(0.35f), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(sp6);
            }
            // Four letters make the string one longer, so the letter spans end at 6 instead of 5.
            if (button == numberButtons[7]) {
                button.setLineSpacing(1f, 0.8f);
                SpannableStringBuilder sp7 = new SpannableStringBuilder("7\nPQRS");
                sp7.setSpan(new CustomTypefaceSpan("", normalTypeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp7.setSpan(new CustomTypefaceSpan("", boldTypeface), 1, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp7.setSpan(new RelativeSizeSpan(0.35f), 1, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(sp7);
            }
            if (button == numberButtons[8]) {
                button.setLineSpacing(1f, 0.8f);
                SpannableStringBuilder sp8 = new SpannableStringBuilder("8\nTUV");
                sp8.setSpan(new CustomTypefaceSpan("", normalTypeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp8.setSpan(new CustomTypefaceSpan("", boldTypeface), 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp8.setSpan(new RelativeSizeSpan(0.35f), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(sp8);
            }
            if (button == numberButtons[9]) {
                button.setLineSpacing(1f, 0.8f);
                SpannableStringBuilder sp9 = new SpannableStringBuilder("9\nWXYZ");
                sp9.setSpan(new CustomTypefaceSpan("", normalTypeface), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp9.setSpan(new CustomTypefaceSpan("", boldTypeface), 1, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp9.setSpan(new RelativeSizeSpan(0.35f), 1, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                button.setText(sp9);
            }
            button.setOnClickListener(this);
        }

        // The delete and confirm keys take both click and long-click listeners. Digit keys take
        // only click listeners.
        this.deleteButton = keypadView.findViewById(R.id.numlock_bLeft);
        this.confirmButton = keypadView.findViewById(R.id.numlock_bRight);
        this.deleteButton.setImageResource(this.cancelIcon);
        this.deleteButton.setOnClickListener(this);
        this.deleteButton.setOnLongClickListener(this);
        this.confirmButton.setImageResource(this.acceptIcon);
        this.confirmButton.setOnClickListener(this);
        this.confirmButton.setOnLongClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returning true consumes the long press, so the matching onClick does not also run for that
     * key.
     */
    @Override
    public boolean onLongClick(View view) {
        if (!this.started) {
            if (this.listener != null) {
                this.listener.onFirstInput();
            }
            this.started = true;
        }
        // A long press on confirm changes nothing apart from onFirstInput and haptics.
        if (view.getId() == confirmButton.getId()) {

        } else if (view.getId() == deleteButton.getId()) {
            // A long press on delete clears the input and reports onClear instead of onDelete.
            this.setInput(null);
            if (this.listener != null) {
                this.listener.onClear();
            }
        }
        if (this.hapticFeedback) {
            this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        return true;
    }
}
