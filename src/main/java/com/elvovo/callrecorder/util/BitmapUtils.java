package com.elvovo.callrecorder.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Bitmap helpers for contact avatars.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Returns a size x size bitmap holding the source as a round avatar: the source is scaled to
     * cover the square, centred (a non-square source is cropped), and clipped to the inscribed
     * circle. Outside the circle is transparent.
     */
    public static Bitmap toAvatar(Bitmap bitmap, int size) {
        // size must be positive; createBitmap throws IllegalArgumentException for zero or less.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // max, not min, makes the shorter side fill the square: a 200x100 source at size 100 gets
        // scale 1.0 and shift (-50, 0), cropping 50 pixels from each side.
        float scale = Math.max((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((size - bitmap.getWidth() * scale) / 2f, (size - bitmap.getHeight() * scale) / 2f);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        // FILTER_BITMAP smooths the scaled image; ANTI_ALIAS smooths the circle's edge.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);

        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }
}
