// Small replacement for stfalcon StfalconImageViewer's OnImageChangeListener (not the real library).
package com.stfalcon.imageviewer.listeners

interface OnImageChangeListener {
    fun onImageChange(position: Int)
}
