/*
 * Shows a fixed list of stickers in a RecyclerView, loading each image with Glide behind a
 * circular loader placeholder. A tap bounces the image and then hands the sticker to the
 * StickerClickListener. The initial list is copied at construction and never changed afterwards.
 */
package com.dranelix.yapsnapp.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.database.entities.Sticker
import com.dranelix.yapsnapp.utils.ViewUtils

class StickerViewAdapter(mInitialValues: List<Sticker>, activity: Activity, listener: StickerClickListener) : RecyclerView.Adapter<StickerViewAdapter.StickerImageViewHolder>() {

    /**
     * Holds its own copy, so later changes to the list passed in don't reach the adapter.
     */
    private var data: MutableList<Sticker> = ArrayList()
    private var mActivity: Activity = activity
    private var mListener: StickerClickListener = listener

    init {
        data.addAll(mInitialValues)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerImageViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.sticker_item, parent, false)
        return StickerImageViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

    override fun onBindViewHolder(holder: StickerImageViewHolder, position: Int) {
        // Binding to the activity ties each image request to the activity's lifecycle, so loads
        // stop when it is destroyed.
        Glide.with(mActivity)
            .load(data[position].stickerUrl)
            .placeholder(ViewUtils.getCircularLoader(mActivity))
            .into(holder.sticker)

        // The listener captures the position from bind time. This is valid only because data is
        // never changed after construction.
        holder.sticker.setOnClickListener {
            ViewUtils.bounce(holder.sticker, 0)
            mListener.onStickerClicked(data[position])
        }
    }


    class StickerImageViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val sticker: ImageView = item.findViewById(R.id.stickerImage)
    }

    interface StickerClickListener {
        /**
         * The adapter always passes a non-null sticker, but implementations must accept null.
         */
        fun onStickerClicked(sticker: Sticker?)
    }

}
