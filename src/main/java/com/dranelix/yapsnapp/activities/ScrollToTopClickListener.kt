/*
 * A click handler that smoothly scrolls the given RecyclerView back to its first item.
 */
package com.dranelix.yapsnapp.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ScrollToTopClickListener(private val list : RecyclerView) : View.OnClickListener {
    override fun onClick(v: View?) {
        list.smoothScrollToPosition(0)
    }
}
