// Small replacement for stfalcon StfalconImageViewer: a full-screen dialog paging through images (not the real library).
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.stfalcon.imageviewer.listeners.OnImageChangeListener
import com.stfalcon.imageviewer.loader.ImageLoader

class StfalconImageViewer<T> private constructor(private val builder: Builder<T>) {

    private fun show() {
        val context = builder.context
        val images = builder.images ?: emptyList()
        val pager = ViewPager(context)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Each page is a plain ImageView, so pinch zoom and swipe-to-dismiss are absent
                // here, while the stfalcon viewer offers both.
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                builder.loader.loadImage(imageView, images[position])
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.currentItem = builder.startPosition
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                builder.imageChangeListener?.onImageChange(position)
            }
        })
        val root = FrameLayout(context)
        root.addView(pager)
        builder.overlayView?.let { root.addView(it) }
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(root)
        dialog.show()
    }

    class Builder<T>(
        internal val context: Context,
        internal val images: List<T>?,
        internal val loader: ImageLoader<T>
    ) {
        internal var startPosition = 0
        internal var imageChangeListener: OnImageChangeListener? = null
        internal var overlayView: View? = null

        /** Kept for the caller; this stand-in opens without a transition. */
        fun withTransitionFrom(imageView: ImageView?) = this

        fun withStartPosition(position: Int) = apply { startPosition = position }

        fun withImageChangeListener(listener: OnImageChangeListener) = apply { imageChangeListener = listener }

        fun withOverlayView(view: View?) = apply { overlayView = view }

        fun show() = StfalconImageViewer(this).also { it.show() }
    }
}
