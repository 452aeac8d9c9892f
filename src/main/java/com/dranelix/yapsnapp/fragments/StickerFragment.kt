/*
 * Shows the stickers of one StickerPack as a four-column grid inside MessageListActivity.
 * newInstance stores the pack in a field, onCreateView inflates the layout, and onViewCreated
 * builds a StickerViewAdapter over the pack's stickers, with the host activity passed in as well.
 */
package com.dranelix.yapsnapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.activities.MessageListActivity
import com.dranelix.yapsnapp.ui.StickerViewAdapter
import com.dranelix.yapsnapp.utils.StickerPack

/**
 * Sticker Fragment is a panel that permits the selection of a sticker in
 * the [MessageListActivity].
 */
class StickerFragment : Fragment() {

    private var mView: View? = null
    /**
     * This is set only by newInstance and is not stored in the fragment arguments, so it is null
     * when the fragment is created another way.
     */
    private var mStickerPack: StickerPack? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_stickers, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null pack gives an empty grid instead of a crash. The host must be a
        // MessageListActivity, or the cast throws.
        val adapter = StickerViewAdapter(mStickerPack?.stickers ?: listOf(),
                requireActivity(),
                requireActivity() as MessageListActivity)
        requireView().findViewById<RecyclerView>(R.id.stickerRecyclerView).apply {
            this.adapter = adapter
            layoutManager = GridLayoutManager(requireActivity(), 4)
            itemAnimator = DefaultItemAnimator()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(stickerPack: StickerPack, activity: MessageListActivity) =
                StickerFragment().apply {
                    mStickerPack = stickerPack
                }
    }
}
