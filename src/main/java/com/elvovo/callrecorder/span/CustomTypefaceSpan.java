/*
 * A span that draws and measures its text with a given Typeface, faking bold or italic when the
 * paint's earlier style asked for them but the new typeface lacks them.
 */
package com.elvovo.callrecorder.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Style the {@link android.text.Spanned} text with an arbitrary
 * {@link android.graphics.Typeface}.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    /**
     * @param type  typeface to render the text with.
     */
    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, typeface);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as NORMAL, so nothing is faked.
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();

        // Keeps the style bits of the old typeface that tf lacks; for example, an old BOLD_ITALIC
        // with an italic tf leaves BOLD, so only fake bold is applied.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A skew of -0.25 slants the glyphs to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
