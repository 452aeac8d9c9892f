/*
 * Shows or hides the activity's scrollToTop button each time the list's scroll state changes,
 * based on the first fully visible position. The button is looked up on the activity on every
 * call. The list must use a LinearLayoutManager, or the cast fails.
 */
package com.dranelix.yapsnapp.activities

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.R
import com.google.android.material.button.MaterialButton

class ScrollToTopScrollListener(private val list : RecyclerView, private val activity : CompareGameListActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

        (list.layoutManager as LinearLayoutManager).also { layoutManager ->
            if (layoutManager.findFirstCompletelyVisibleItemPosition() > 8) {

                with (activity.findViewById<MaterialButton>(R.id.scrollToTop)) {
                    visibility = View.VISIBLE
                }

                activity.findViewById<MaterialButton>(R.id.scrollToTop).let {
                        it.animate()
                            .alpha(0.5f)
                            .setDuration(300L)
                            .start()
                    }
            } else {

                activity.findViewById<MaterialButton>(R.id.scrollToTop).animate()
                    .alpha(0.0f)
                    .setDuration(300L)
                    .withEndAction {activity.findViewById<MaterialButton>(R.id.scrollToTop).let {
                        it.visibility = View.GONE
                    } }
                    .start()

            }
        }

        super.onScrollStateChanged(recyclerView, newState)
    }
}
