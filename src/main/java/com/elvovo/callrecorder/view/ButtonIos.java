/*
 * A Button whose three constructors each replace its typeface with the bold font loaded from
 * fonts/bold-font.ttf in the app assets, so instances made in code or from XML look the same.
 */
package com.elvovo.callrecorder.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonIos extends Button {

    public ButtonIos(Context context) {
        super(context);
        applyBoldFont(context);
    }

    public ButtonIos(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont(context);
    }

    public ButtonIos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBoldFont(context);
    }

    private void applyBoldFont(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf"));
    }
}
