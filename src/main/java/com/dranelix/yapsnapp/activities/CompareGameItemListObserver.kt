/*
 * A shared observer for CompareGameItem lists that ignores every change it receives.
 */
package com.dranelix.yapsnapp.activities

import androidx.lifecycle.Observer
import com.dranelix.yapsnapp.datatype.CompareGameItem

object CompareGameItemListObserver: Observer<List<CompareGameItem>> {
    override fun onChanged(cacheList: List<CompareGameItem>) {}
}
