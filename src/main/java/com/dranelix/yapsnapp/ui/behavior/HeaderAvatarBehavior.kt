/*
 * Shrinks an ImageView and moves it toward a fixed corner as the AppBarLayout it depends on
 * scrolls away. On the first change it copies the on-screen position and width of the header
 * avatar view and uses the toolbar height to pick the collapsed vertical spot. From then on each
 * change turns the app bar's offset into a 0..1 ratio. It then scales the size down toward
 * minWidth and moves the translation toward (minX, minY), clamped so neither passes its minimum.
 */
package com.dranelix.yapsnapp.ui.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.utils.ViewUtils
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class HeaderAvatarBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<ImageView>(context, attrs) {
    /**
     * Smallest side length in pixels; the avatar never shrinks below it.
     */
    private var minWidth = ViewUtils.dpToPx(28, context!!)
    private var initialWidth = 0
    private var initialized = false
    private var minX = context!!.resources.getDimension(R.dimen.header_avatar_spacing_x).toInt()
    private var minY = context!!.resources.getDimension(R.dimen.header_avatar_spacing_y).toInt()
    private var defaultX = 0f
    private var defaultY = 0f

    override fun layoutDependsOn(parent: CoordinatorLayout, child: ImageView, dependency: View): Boolean =
            dependency is AppBarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: ImageView, dependency: View): Boolean {

        // Capture the initial geometry once
        if (!initialized) {

            // Get elements
            val originalImg                 = parent.findViewById<ImageView>(R.id.headerAvatar)
            val toolbar                     = parent.findViewById<Toolbar>(R.id.toolbar)

            // Additional variables
            minY = (toolbar.height - minWidth) / 2
            defaultY = originalImg.y
            defaultX = originalImg.x
            initialWidth = originalImg.width

            // Set initial position
            child.x = defaultX
            child.y = defaultY
            child.visibility = View.VISIBLE

            initialized = true

        }

        // Transformation ratio
        val appBar              = dependency as AppBarLayout
        val midway              = appBar.totalScrollRange.toFloat()
        // 0 when fully expanded, 1 when fully collapsed, as appBar.y goes from 0 down to
        // -totalScrollRange; e.g. range 200 and y -50 gives 0.25.
        val ratio               = abs(appBar.y) / midway

        // Interpolates a position towards its minimum
        val proportion = {
            initialSize             : Int,
            smallerSize             : Int,
            defaultPosition         : Float,
            originPosition          : Int ->

            when ((defaultPosition - (defaultPosition - originPosition) * ratio).toInt()) {
                in originPosition..Int.MAX_VALUE    -> (defaultPosition - (defaultPosition - originPosition) * ratio).toInt()
                else                                -> originPosition
            }.toFloat()

        }

        // Calculate width & height
        (initialWidth - (initialWidth - minWidth) * ratio).toInt().let { size ->
            (when (size) {in minWidth..Int.MAX_VALUE -> size else -> minWidth}).let {
                // Width and height stay equal; e.g. initial 120, min 28, ratio 0.5 gives 74.
                newWidth ->
                    child.layoutParams.apply {
                        width = newWidth
                        height = newWidth
                        // Assigning the params back asks for a new layout, so the new size takes
                        // effect.
                        child.layoutParams = this
                    }
            }
        }

        // Calculate position
        child.translationX = proportion(initialWidth, minWidth, defaultX, minX)
        child.translationY = proportion(initialWidth, minWidth, defaultY, minY)

        // Tells CoordinatorLayout the child's size or position changed.
        return true

    }

}
