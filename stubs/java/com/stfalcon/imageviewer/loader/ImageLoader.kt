// Small replacement for stfalcon StfalconImageViewer's ImageLoader (not the real library).
package com.stfalcon.imageviewer.loader

import android.widget.ImageView

interface ImageLoader<T> {
    fun loadImage(imageView: ImageView, image: T)
}
