/*
 * Blurs a bitmap for Picasso with RenderScript's intrinsic blur, with the radius clamped into 1–25
 * when constructed. Each transform call creates its own RenderScript context and allocations. It
 * writes the blurred pixels into the bitmap from Bitmap.createBitmap, then destroys them all
 * before returning.
 */
package com.dranelix.yapsnapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    protected final Context context;
    protected final int blurRadius;
    /**
     * 1 to 25 is the range ScriptIntrinsicBlur.setRadius accepts; the constructor turns 0 into 1
     * and 40 into 25.
     */
    protected static final int LOW_LIMIT = 1;
    protected static final int UP_LIMIT = 25;

    public BlurTransformation(Context context, int blurRadius) {
        this.context = context;

        if (blurRadius < LOW_LIMIT) {
            this.blurRadius = LOW_LIMIT;
        } else if (blurRadius > UP_LIMIT) {
            this.blurRadius = UP_LIMIT;
        } else {
            this.blurRadius = blurRadius;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public Bitmap transform(Bitmap bitmap) {
        final Bitmap blurredBitmap = Bitmap.createBitmap(bitmap);
        final RenderScript renderScript = RenderScript.create(context);

        final Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
        final Allocation outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());

        // U8_4 means four unsigned 8-bit channels per pixel.
        final ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        intrinsicBlur.setInput(inputAllocation);
        intrinsicBlur.setRadius(blurRadius);
        intrinsicBlur.forEach(outputAllocation);

        outputAllocation.copyTo(blurredBitmap);
        intrinsicBlur.destroy();
        inputAllocation.destroy();
        outputAllocation.destroy();
        renderScript.destroy();
        return blurredBitmap;
    }

    @Override
    public String key() {
        // Picasso caches transformed images by this key, so the radius is part of it: a radius of
        // 10 gives blurred10.
        return "blurred" + blurRadius;
    }
}
