package com.dranelix.yapsnapp.utils

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * Reports the soft keyboard height (0 when hidden). An invisible, zero-width, full-height popup
 * resizes with the keyboard; the gap between its tallest and its current visible frame is the
 * keyboard. The caller must dismiss it in onDestroy.
 */
@Suppress("DEPRECATION") // SOFT_INPUT_ADJUST_RESIZE: the popup must resize with the keyboard
class HeightProvider(private val activity: Activity) : PopupWindow(activity),
    ViewTreeObserver.OnGlobalLayoutListener {

    private val rootView: View = LinearLayout(activity)
    private var listener: ((Int) -> Unit)? = null
    private var maxBottom = 0
    private var lastHeight = 0

    init {
        contentView = rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        setBackgroundDrawable(ColorDrawable(0))
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
    }

    /**
     * Shows the popup once the activity window is attached (it needs the window token).
     */
    fun init(): HeightProvider {
        if (!isShowing) {
            val decorView = activity.window.decorView
            decorView.post {
                if (!isShowing && !activity.isFinishing && !activity.isDestroyed) {
                    showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0)
                }
            }
        }
        return this
    }

    fun setHeightListener(listener: (Int) -> Unit): HeightProvider {
        this.listener = listener
        return this
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        if (rect.bottom > maxBottom) {
            maxBottom = rect.bottom
        }
        val keyboardHeight = maxBottom - rect.bottom
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight
            listener?.invoke(keyboardHeight)
        }
    }
}
