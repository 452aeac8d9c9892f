/*
 * Lets a list ask which item heads each position, and how to lay out and bind that header.
 */
package com.dranelix.yapsnapp.ui

import android.view.View

interface IStickyHeader {
    fun getHeaderLayout(headerPosition: Int): Int
    fun getHeaderPositionForItem(itemPosition: Int): Int
    fun bindHeaderData(header: View, headerPosition: Int)
    fun isHeader(itemPosition: Int): Boolean
}
