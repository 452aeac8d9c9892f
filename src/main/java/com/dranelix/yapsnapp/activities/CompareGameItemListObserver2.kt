package com.dranelix.yapsnapp.activities

import com.dranelix.yapsnapp.datatype.CompareGameItem

object CompareGameItemListObserver2: androidx.lifecycle.Observer<List<CompareGameItem>> {
    /**
     * Ignores every emitted list; each change does nothing.
     */
    override fun onChanged(cacheList: List<CompareGameItem>) {}
}
