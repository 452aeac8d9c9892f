/*
 * A Drawable that paints one fixed string in a bold, anti-aliased, black-shadowed style in the
 * color given at construction; alpha and color filter changes go straight to the one Paint it
 * holds.
 */
package com.dranelix.yapsnapp.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

    private final String    text;
    private final Paint     paint;

    public TextDrawable(final String text, final int textColor) {
        this.text = text;
        this.paint = new Paint();

        paint.setColor(textColor);
        // Size is 15 dp converted with the system display metrics, so a density of 2.0 gives 30
        // px.
        paint.setTextSize(getPixelsFromDip(15));
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setShadowLayer(6f, 0, 0, Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
    }

    public static float getPixelsFromDip(final float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void draw(final Canvas canvas) {
        // With right alignment at (0,0), the string ends at x 0 and its baseline is y 0, so the
        // glyphs fall to the left of and above the canvas origin; the drawable's bounds are not
        // consulted.
        canvas.drawText(text, 0, 0, paint);
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
