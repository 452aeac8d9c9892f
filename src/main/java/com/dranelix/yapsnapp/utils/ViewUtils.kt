package com.dranelix.yapsnapp.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication

object ViewUtils {
    /**
     * Returns the default Circular Loader with size settings
     * @param ctx the current context
     * @return a CircularProgressDrawable with a custom size
     */
    fun getCircularLoader(ctx: Context): CircularProgressDrawable {
        return getCircularLoaderWithSize(ctx, 5f, 30f)
    }

    /**
     * Returns the default Circular Loader with size settings
     * @param ctx the current context
     * @param strokeWidth the stroke width in px
     * @param centerRadius the center radius in px
     * @return a CircularProgressDrawable with a custom size
     */
    fun getCircularLoaderWithSize(
        ctx: Context,
        strokeWidth: Float,
        centerRadius: Float
    ): CircularProgressDrawable {
        val lCircularProgressDrawable = CircularProgressDrawable(ctx)
        lCircularProgressDrawable.strokeWidth = strokeWidth
        lCircularProgressDrawable.centerRadius = centerRadius
        // The colour comes from colorAccent in the theme of ctx, so a themed context gets a
        // matching spinner.
        lCircularProgressDrawable.setColorSchemeColors(ThemeUtils.getThemeAttrColor(ctx, R.attr.colorAccent))
        // The animation is already running when returned, so callers only need to attach the
        // drawable.
        lCircularProgressDrawable.start()
        return lCircularProgressDrawable
    }

    /**
     * Returns a View value corresponding to VISIBLE or INVISIBLE
     * @param display true if VISIBLE
     * @return visibility constant
     */
    fun getViewVisibility(display: Boolean?): Int {
        // A null value counts as false, so the view is hidden but keeps its layout space.
        return if (display == true) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Returns a View value corresponding to VISIBLE or GONE
     * @param display true if VISIBLE
     * @return visibility constant
     */
    fun getViewVisibilityGone(display: Boolean?): Int {
        // A null value counts as false, so the view is removed from layout entirely.
        return if (display == true) View.VISIBLE else View.GONE
    }

    /**
     * Returns the switched visibility: GONE if the given visibility is VISIBLE, VISIBLE otherwise.
     * @param visibility view visibility.
     * @return view visibility constant.
     */
    fun getViewSwitchVisibility(visibility: Int): Int {
        // Any value other than VISIBLE, including INVISIBLE, becomes VISIBLE. VISIBLE always
        // becomes GONE, never INVISIBLE.
        return if (visibility == View.VISIBLE) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Switch the visibility of the View. If VISIBLE, it will be GONE. Otherwise, it will be VISIBLE.
     */
    fun switchVisibility(view: View) {
        // Same rule as getViewSwitchVisibility, applied directly to this view.
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Display a small animation on the View to attract the eye.
     * @param delay the delay before the animation starts.
     */
    fun bounce(view: View, delay: Long) {
        // Grows to 1.5 times the normal size and returns to 1. The spread passes the array as the
        // vararg keyframes.
        val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, *floatArrayOf(1f, 1.5f, 1f))
        scaleX.interpolator = BounceInterpolator()
        val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, *floatArrayOf(1f, 1.5f, 1f))
        scaleY.interpolator = BounceInterpolator()
        val scale = AnimatorSet()
        // X and Y run together so the view scales evenly. The whole bounce takes 1000 ms after the
        // given delay.
        scale.play(scaleX).with(scaleY)
        scale.duration = 1000
        scale.startDelay = delay
        scale.start()
    }

    /**
     * Convert a dp size to a px size
     * @param dp the dp size
     * @return a px size
     */
    fun dpToPx(dp: Int): Int {
        // Reads the density from the application instance, so no context is needed.
        return dp * YaPSNappApplication.instance.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
    }

    /**
     * Convert a dp size to a px size given a context
     * @param dp the dp size
     * @param ctx the current context
     * @return a px size
     */
    fun dpToPx(dp: Int, ctx: Context): Int {
        return dp * ctx.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
    }

    /**
     * Convert a px size to a dp size
     * @param px the px size
     * @return a dp size
     */
    fun pxToDp(px: Int): Int {
        return px * DisplayMetrics.DENSITY_DEFAULT / YaPSNappApplication.instance.resources.displayMetrics.densityDpi
    }

    /**
     * Returns a portion of the screen in px
     * @param pContext the context
     * @param pDivider the portion divider
     * @return the screen portion
     */
    fun getScreenWidthPortion(pContext: Context, pDivider: Int): Int {
        val wm = pContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        // Integer division drops the remainder. For example, a width of 1080 px with pDivider 3
        // gives 360. A pDivider of 0 throws ArithmeticException.
        return size.x / pDivider
    }

    /**
     * Same as getScreenWidthPortion, applied to the screen height.
     */
    fun getScreenHeightPortion(pContext: Context, pDivider: Int): Int {
        val wm = pContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y / pDivider
    }
}
