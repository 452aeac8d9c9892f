// Small replacement for Yalantis uCrop: starts UCropActivity to crop an image to an aspect ratio (not the real library).
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class UCrop {
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";

    private final Bundle mExtras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        mExtras.putParcelable(EXTRA_INPUT_URI, source);
        mExtras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        mExtras.putAll(options.mOptions);
        return this;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        // Opens this stub's UCropActivity, which crops at once and returns with no screen shown,
        // unlike uCrop's interactive crop screen.
        Intent intent = new Intent(context, UCropActivity.class);
        intent.putExtras(mExtras);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class Options {
        private final Bundle mOptions = new Bundle();

        /** Ignored: this stand-in shows no crop screen. */
        public void setStatusBarColor(int color) {
        }

        /** Ignored: this stand-in crops without gestures. */
        public void setAllowedGestures(int scale, int rotate, int all) {
        }

        public void withAspectRatio(float x, float y) {
            mOptions.putFloat(EXTRA_ASPECT_RATIO_X, x);
            mOptions.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }
    }
}
