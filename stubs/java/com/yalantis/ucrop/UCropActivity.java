// Small replacement for Yalantis uCrop's UCropActivity: centre-crops the source to the asked aspect ratio and writes the destination (not the real library).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Cannot read image " + source);
            }
            float ratio = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
                    / intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
            // A header not laid out yet gives 0 x 0: the whole image is then kept.
            if (ratio > 0f && !Float.isInfinite(ratio)) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int cropWidth = Math.min(width, Math.round(height * ratio));
                int cropHeight = Math.min(height, Math.round(cropWidth / ratio));
                bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                        Math.max(1, cropWidth), Math.max(1, cropHeight));
            }
            boolean file = "file".equals(destination.getScheme());
            if (file) {
                new File(destination.getPath()).getParentFile().mkdirs();
            }
            // A file destination is written directly: closing the resolver's stream for it fails on a plain JVM.
            try (OutputStream out = file ? new FileOutputStream(destination.getPath())
                    : getContentResolver().openOutputStream(destination)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(destination));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
