/*
 * onDrawOver asks the IStickyHeader listener which header the topmost visible row belongs to, gets
 * a header view, binds and measures it, and draws it over the list. Only one header view is cached
 * and it is inflated again only when the listener reports a different layout resource. A later
 * header row already overlapping the sticky one shifts it upwards.
 */
package com.dranelix.yapsnapp.ui.views

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.ui.IStickyHeader

/**
 * Draws the header of the section the first visible row belongs to over the top of the list.
 * The next section's header pushes it up as it scrolls in. Nothing is drawn when the top rows
 * belong to no header.
 */
class StickyHeaderDecoration(private val mListener: IStickyHeader) : RecyclerView.ItemDecoration() {

    /**
     * Reused across frames while the layout resource matches mHeaderLayout; its data is re-bound
     * every frame.
     */
    private var mHeaderView: View? = null
    private var mHeaderLayout = 0

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // An empty list has no first child, so nothing is drawn.
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION) return
        val headerPosition = mListener.getHeaderPositionForItem(topPosition)
        if (!mListener.isHeader(headerPosition)) return

        val header = getHeaderView(parent, headerPosition)
        mListener.bindHeaderData(header, headerPosition)
        // The header is never added to the RecyclerView, so it has to be measured and laid out by
        // hand before drawing or it would have zero size.
        fixLayoutSize(parent, header)

        // A later header touching the sticky one's bottom edge pushes it up.
        var offset = 0f
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // child.top > 0 skips the row already at the top, and top < header height keeps only a
            // header overlapping the sticky one.
            if (position != RecyclerView.NO_POSITION && position != headerPosition &&
                child.top > 0 && child.top < header.height && mListener.isHeader(position)) {
                // Example: header height 100 and the next header's top at 40 give offset -60, so
                // the sticky header is drawn from -60 to 40 and ends where the next one begins.
                offset = (child.top - header.height).toFloat()
                break
            }
        }

        c.save()
        c.translate(0f, offset)
        header.draw(c)
        c.restore()
    }

    private fun getHeaderView(parent: RecyclerView, headerPosition: Int): View {
        val layout = mListener.getHeaderLayout(headerPosition)
        val view = mHeaderView
        if (view != null && layout == mHeaderLayout) return view
        return LayoutInflater.from(parent.context).inflate(layout, parent, false).also {
            mHeaderView = it
            mHeaderLayout = layout
        }
    }

    private fun fixLayoutSize(parent: ViewGroup, view: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        // Width fills the list minus its padding; UNSPECIFIED height lets the header take its
        // natural height.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
            parent.paddingLeft + parent.paddingRight, view.layoutParams.width)
        val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
            parent.paddingTop + parent.paddingBottom, view.layoutParams.height)
        view.measure(childWidthSpec, childHeightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
