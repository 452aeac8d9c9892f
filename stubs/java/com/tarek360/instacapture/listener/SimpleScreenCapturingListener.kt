// Small replacement for tarek360 Instacapture's SimpleScreenCapturingListener (not the real library).
package com.tarek360.instacapture.listener

import android.graphics.Bitmap

open class SimpleScreenCapturingListener {
    open fun onCaptureComplete(bitmap: Bitmap) {}

    open fun onCaptureFailed(e: Throwable) {}
}
