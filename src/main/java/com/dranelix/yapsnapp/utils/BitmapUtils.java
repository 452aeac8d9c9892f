/*
 * Image sizing helpers built around a 1024-pixel limit on the longer side. needResize and
 * getNewDimensions work on bounds already decoded into BitmapFactory.Options, while the Bitmap
 * overloads and resizeBitmap apply the same rules to a decoded bitmap. getSampledBitmap and
 * calcSize instead pick an integer subsampling factor so a file decodes near a requested size.
 */
package com.dranelix.yapsnapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    private static boolean isPortrait(Bitmap bitmap) {
        return (bitmap.getHeight() > bitmap.getWidth());
    }

    private static boolean isPortrait(BitmapFactory.Options options) {
        return (options.outHeight > options.outWidth);
    }

    /**
     * True when the longer side exceeds 1024. A square has no longer side, so its width is tested:
     * 1500×1500 needs resizing and 1024×1024 does not.
     */
    public static boolean needResize(BitmapFactory.Options options) {
        return ((isPortrait(options) && options.outHeight > 1024)
                || (!isPortrait(options) && options.outWidth > 1024));
    }

    public static boolean needResize(Bitmap bitmap) {
        return ((isPortrait(bitmap) && bitmap.getHeight() > 1024)
                || (!isPortrait(bitmap) && bitmap.getWidth() > 1024));
    }

    /**
     * Returns {width, height} with the longer side set to 1024 and the shorter one scaled by the
     * same ratio and truncated, so 2000 wide by 3000 high gives 682×1024. Smaller non-square
     * images are scaled up too (500×300 gives 1024×614), while squares are only capped at 1024.
     */
    public static int[] getNewDimensions(BitmapFactory.Options options) {
        int newHeight = -1;
        int newWidth = -1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > width) {
            // portrait
            newHeight = 1024;
            newWidth = (int) (newHeight * ((float) width / height));
        } else if (width > height) {
            // landscape
            newWidth = 1024;
            newHeight = (int) (newWidth * ((float) height / width));
        } else if (height == width) {
            // square
            newHeight = Math.min(height, 1024);
            newWidth = Math.min(width, 1024);
        }
        return new int[] {newWidth, newHeight};
    }

    /**
     * Same arithmetic as getNewDimensions, applied to a decoded bitmap. The final false turns off
     * filtering while scaling.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        int newHeight = -1;
        int newWidth = -1;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        if (height > width) {
            // portrait
            newHeight = 1024;
            newWidth = (int) (newHeight * ((float) width / height));
        } else if (width > height) {
            // landscape
            newWidth = 1024;
            newHeight = (int) (newWidth * ((float) height / width));
        } else if (height == width) {
            // square
            newHeight = Math.min(height, 1024);
            newWidth = Math.min(width, 1024);
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    public static Bitmap getSampledBitmap(String filePath, int reqWidth,
                                          int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight, so calcSize
        // can read the size without allocating pixels.
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calcSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    // Find the sample size that brings the image near the requested size.
    public static int calcSize(final BitmapFactory.Options options, final int reqWidth,
                               final int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSize = 1;

        // Images already within both requested bounds keep a factor of 1. Otherwise the shorter
        // side's ratio is rounded: 4000×3000 with a 1000×1000 request gives round(3000/1000) = 3.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSize;
    }
}
