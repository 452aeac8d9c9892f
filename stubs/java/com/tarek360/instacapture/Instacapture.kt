// Small replacement for tarek360 Instacapture: draws the activity's window onto a bitmap (not the real library).
package com.tarek360.instacapture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener

object Instacapture {
    /** Captures the decor view; the ignored views are hidden while it is drawn. */
    fun capture(activity: Activity, listener: SimpleScreenCapturingListener, vararg ignoredViews: View) {
        val root = activity.window.decorView
        if (root.width <= 0 || root.height <= 0) {
            listener.onCaptureFailed(IllegalStateException("The window has no size yet"))
            return
        }
        val visibilities = ignoredViews.map { it.visibility }
        ignoredViews.forEach { it.visibility = View.INVISIBLE }
        val bitmap = try {
            Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        } catch (e: RuntimeException) {
            listener.onCaptureFailed(e)
            return
        } finally {
            ignoredViews.forEachIndexed { i, view -> view.visibility = visibilities[i] }
        }
        listener.onCaptureComplete(bitmap)
    }
}
