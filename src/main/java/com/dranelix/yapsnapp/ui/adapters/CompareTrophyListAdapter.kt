/*
 * Shows a side-by-side comparison of two trophy lists in a RecyclerView, mixing DLC header rows
 * with trophy rows from one flat list of ICompareTrophyListItem. Each trophy row is styled from
 * its mainTrophy and friendTrophy earned state, the trophy's hidden flag and the spoiler setting.
 * New lists arrive through setTrophyList, which diffs against the current contents by customId.
 * The IStickyHeader methods let a sticky-header view find the header above any row and bind that
 * header's data into its own view.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.datatype.CompareTrophyItem
import com.dranelix.yapsnapp.datatype.ICompareTrophyListItem
import com.dranelix.yapsnapp.ui.IStickyHeader
import com.dranelix.yapsnapp.ui.views.CompareTrophyListHeader
import com.dranelix.yapsnapp.ui.views.ListHeaderTrophyView
import com.dranelix.yapsnapp.ui.views.TrophyRarityView
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.pixplicity.easyprefs.library.Prefs
import java.text.SimpleDateFormat

class CompareTrophyListAdapter(mInitialValues: List<ICompareTrophyListItem>, activity: Activity, listener: TrophyClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IStickyHeader {
    /**
     * The adapter's own copy of the rows; callers never hold it, and setTrophyList replaces its
     * contents in place.
     */
    private val data: MutableList<ICompareTrophyListItem> = ArrayList()
    private val mActivity: Activity
    private var mListener: TrophyClickListener
    /**
     * Theme attribute colors are resolved once in init, so a theme change needs a new adapter
     * instance.
     */
    private var hiddenBackgroundColor: Int = 0
    private var standardBackgroundColor: Int = 0
    /**
     * Pattern comes from a string resource; used for both users' earned dates.
     */
    private var sdf: SimpleDateFormat
    /**
     * Starts from the stored preference and is later changed only through setSpoiler.
     */
    private var showSpoilers: Boolean
    private var standardColor: Int = 0
    private var bronzeColor: Int = 0
    private var silverColor: Int = 0
    private var goldColor: Int = 0
    private var platinumColor: Int = 0

    /**
     * Every trophy row's image, text and icon tint depends on this flag, so the whole list is
     * rebound instead of diffed.
     */
    fun setSpoiler(spoil: Boolean) {
        showSpoilers = spoil
        notifyDataSetChanged()
    }

    interface TrophyClickListener {
        fun onTrophyClicked(trophy: CompareTrophyItem)
    }

    /**
     * Rows count as the same item when customId matches, and as unchanged only when equals()
     * holds, so a changed row with the same id is rebound in place instead of removed and
     * inserted.
     */
    inner class PostDiffCallback(private val oldTrophyList: List<ICompareTrophyListItem>, private val newTrophyList: List<ICompareTrophyListItem>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldTrophyList.size
        }

        override fun getNewListSize(): Int {
            return newTrophyList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldTrophyList[oldItemPosition].customId == newTrophyList[newItemPosition].customId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldTrophyList[oldItemPosition] == newTrophyList[newItemPosition]
        }

    }

    /**
     * Looks up the same view ids that bindHeaderData reads from the sticky header view.
     */
    class HeaderViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val dlcName: AppCompatTextView
        val trophyView: ListHeaderTrophyView

        init {
            dlcName = mView.findViewById(R.id.trophyListHeaderDlcName)
            this.trophyView = mView.findViewById(R.id.trophyListHeaderTrophiesLayout)
        }
    }

    class TrophyViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val trophyImage: AppCompatImageView
        val trophyName: TextView
        val trophyDescription: TextView
        val trophyEarnedDate: TextView
        val trophyEarnedDateFriend: AppCompatTextView
        val trophyType: AppCompatImageView
        val trophyTypeFriend: AppCompatImageView
        val trophyHelpTriangle: View
        val trophyHelpIcon: AppCompatImageView
        val trophyRarity: TrophyRarityView

        init {

            trophyImage = mView.findViewById(R.id.trophyImage)
            trophyName = mView.findViewById(R.id.trophyName)
            trophyDescription = mView.findViewById(R.id.trophyDescription)
            trophyEarnedDate = mView.findViewById(R.id.trophyEarnedDate)
            trophyType = mView.findViewById(R.id.trophyType)
            trophyHelpTriangle = mView.findViewById(R.id.trophyHelpTriangle)
            trophyHelpIcon = mView.findViewById(R.id.trophyHelpIcon)
            trophyRarity = mView.findViewById(R.id.trophyRarityView)
            trophyTypeFriend = mView.findViewById(R.id.trophyTypeFriend)
            trophyEarnedDateFriend = mView.findViewById(R.id.trophyEarnedDateFriend)

            // A TextView must be selected before a marquee ellipsize setting in its layout will
            // scroll.
            trophyName.isSelected = true
        }
    }

    /**
     * mActivity is assigned first because the theme and color lookups below resolve through it.
     */
    init {
        mActivity = activity
        mListener = listener
        hiddenBackgroundColor = ThemeUtils.getThemeAttrColor(mActivity, R.attr.listItemBackgroundDisabled)
        standardBackgroundColor = ThemeUtils.getThemeAttrColor(mActivity, R.attr.listItemBackground)
        sdf = SimpleDateFormat(activity.getString(R.string.trophy_list_date_format))
        showSpoilers = Prefs.getBoolean((PreferencesKey.preference_show_spoilers), false)
        data.addAll(mInitialValues)

        standardColor = ContextCompat.getColor(mActivity, R.color.secondaryColor)
        bronzeColor = ContextCompat.getColor(mActivity, R.color.trophy_bronze)
        silverColor = ContextCompat.getColor(mActivity, R.color.trophy_silver)
        goldColor = ContextCompat.getColor(mActivity, R.color.trophy_gold)
        platinumColor = ContextCompat.getColor(mActivity, R.color.trophy_platinum)
    }

    /**
     * PostDiffCallback keeps a reference to data itself, not a copy, so calculateDiff must finish
     * before data is cleared. Otherwise the old list would read as empty. An empty adapter skips
     * diffing and does a full refresh.
     */
    fun setTrophyList(trophyList: List<ICompareTrophyListItem>) {
        if (data.isNotEmpty()) {
            val result = DiffUtil.calculateDiff(PostDiffCallback(data, trophyList))
            data.clear()
            data.addAll(trophyList)
            result.dispatchUpdatesTo(this)
        } else {
            data.addAll(trophyList)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        // The row's customId doubles as its adapter item id, the same key the diff callback
        // matches on.
        return data[position].customId
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // VIEW_TYPE_HEADER gets the header layout and every other type gets a trophy row.
        // onBindViewHolder casts by isHeader() instead, so an item's viewType and isHeader() must
        // agree or the cast fails.
        if (viewType != ICompareTrophyListItem.VIEW_TYPE_HEADER) {
            val v1 = LayoutInflater.from(parent.context).inflate(R.layout.compare_trophy_list_item, parent, false)
            holder = TrophyViewHolder(v1)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.trophy_list_sticky_header_layout, parent, false)
            holder = HeaderViewHolder(v)
        }

        return holder
    }

    /**
     * A header item must be a CompareTrophyListHeader and a non-header a CompareTrophyItem, or the
     * casts below throw.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (data[position].isHeader) {
            true -> setHeader(data[position] as CompareTrophyListHeader, holder as HeaderViewHolder)
            false -> setTrophy(data[position] as CompareTrophyItem, holder as TrophyViewHolder)
        }
    }

    /**
     * An empty dlcName hides the label, for example the base game's header. The no-op listener
     * marks the view clickable, so header taps trigger no trophy callback.
     */
    private fun setHeader(header: CompareTrophyListHeader, holder: HeaderViewHolder) {
        if (header.dlcName.isNotEmpty()) {
            holder.dlcName.text = header.dlcName
            holder.dlcName.visibility = View.VISIBLE
        } else {
            holder.dlcName.visibility = View.GONE
        }
        holder.trophyView.setCompareDlcData(header.trophiesMain, header.trophiesCompare)
        holder.itemView.setOnClickListener {
        }
    }

    /**
     * Rows are recycled, so every branch below sets the image, filter and alpha explicitly, or a
     * previous row's styling would remain.
     */
    private fun setTrophy(trophy: CompareTrophyItem, holder: TrophyViewHolder) {
        holder.itemView.setOnClickListener {
            mListener.onTrophyClicked(trophy)
        }
        // Earned by mainTrophy gives the full image. Otherwise spoilers on gives the real image at
        // half alpha, a hidden trophy gives a dark gray lock, and any other trophy gives a lock
        // tinted with its type color.
        if (trophy.mainTrophy != null && trophy.mainTrophy?.isEarned!!) {
            GlideApp.with(this.mActivity).load(trophy.image).into(holder.trophyImage)
            holder.trophyImage.clearColorFilter()
            holder.trophyImage.alpha = 1f
        } else {
            if (showSpoilers) {
                GlideApp.with(this.mActivity).load(trophy.image).into(holder.trophyImage)
                holder.trophyImage.clearColorFilter()
                holder.trophyImage.alpha = 0.5f
            } else if (trophy.hidden) {
                GlideApp.with(this.mActivity).load(R.drawable.lock_outline).into(holder.trophyImage)
                holder.trophyImage.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP)
                holder.trophyImage.alpha = 1f
            } else {
                GlideApp.with(this.mActivity).load(R.drawable.lock_outline).into(holder.trophyImage)
                holder.trophyImage.setColorFilter(trophy.trophy.getTrophyColor(mActivity), PorterDuff.Mode.SRC_ATOP)
                holder.trophyImage.alpha = 1f
            }
        }

        //set background color for hidden trophies
        if (trophy.trophy.hidden == true) {
            (holder.itemView as CardView).setCardBackgroundColor(hiddenBackgroundColor)
        } else {
            (holder.itemView as CardView).setCardBackgroundColor(standardBackgroundColor)
        }
        // Only a hidden trophy that mainTrophy has not earned, with spoilers off, shows "???" for
        // both title and description.
        if (trophy.mainTrophy != null && trophy.mainTrophy?.isEarned!!) {
            holder.trophyName.text = trophy.trophy?.title
            holder.trophyDescription.text = trophy.trophy?.description
        } else if (trophy.trophy?.hidden == true && !showSpoilers) {
            holder.trophyName.text = "???"
            holder.trophyDescription.text = "???"
        } else {
            holder.trophyName.text = trophy.trophy?.title
            holder.trophyDescription.text = trophy.trophy?.description
        }
        // Visibility follows trophy.trophy.isEarned, while the date text below follows mainTrophy.
        holder.trophyEarnedDate.visibility = ViewUtils.getViewVisibility(trophy.trophy?.isEarned!!)
        if (trophy.friendTrophy != null && trophy.friendTrophy?.isEarned!!) {
            // An earned friend trophy without a date shows "-", and an unearned or missing one
            // shows an empty string.
            holder.trophyEarnedDateFriend.text = (if (trophy.friendTrophy?.dateEarned != null) sdf.format(trophy.friendTrophy?.dateEarned) else "-").toString()
        } else {
            holder.trophyEarnedDateFriend.text = ""
        }
        if (trophy.mainTrophy != null && trophy.mainTrophy?.isEarned!!) {
            holder.trophyEarnedDate.text = (if (trophy.mainTrophy?.dateEarned != null) sdf.format(trophy.mainTrophy?.dateEarned) else "-").toString()
        } else {
            holder.trophyEarnedDate.text = ""
        }

        // Each side shows the filled trophy drawable when earned and the outline when not or when
        // that side's trophy is null.
        if (trophy.friendTrophy != null && trophy.friendTrophy?.isEarned!!) {
            Glide.with(holder.itemView).load(R.drawable.trophy).into(holder.trophyTypeFriend)
        } else {
            Glide.with(holder.itemView).load(R.drawable.trophy_outline).into(holder.trophyTypeFriend)
        }
        if (trophy.mainTrophy != null && trophy.mainTrophy?.isEarned!!) {
            Glide.with(holder.itemView).load(R.drawable.trophy).into(holder.trophyType)
        } else {
            Glide.with(holder.itemView).load(R.drawable.trophy_outline).into(holder.trophyType)
        }


        // Both type icons turn dark gray only when the friend's trophy is hidden, spoilers are
        // off, and mainTrophy exists but is unearned. Otherwise both take the trophy's type color.
        if (trophy.friendTrophy?.hidden == true && !showSpoilers && trophy.mainTrophy != null && !trophy.mainTrophy?.isEarned!!) {
            holder.trophyTypeFriend.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP)
            holder.trophyType.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP)
        } else {
            holder.trophyTypeFriend.setColorFilter(trophy.trophy.getTrophyColor(mActivity), PorterDuff.Mode.SRC_ATOP)
            holder.trophyType.setColorFilter(trophy.trophy.getTrophyColor(mActivity), PorterDuff.Mode.SRC_ATOP)
        }

        // A null friendTrophy counts as having no tips.
        holder.trophyHelpTriangle.visibility = ViewUtils.getViewVisibility(trophy.friendTrophy?.hasTips == true)
        holder.trophyHelpIcon.visibility = ViewUtils.getViewVisibility(trophy.friendTrophy?.hasTips == true)
        holder.trophyRarity.setValue(trophy.trophy.difficulty, trophy.trophy.rarity)
    }

    /**
     * Walks backward to the nearest header. For [H0, T1, H2, T3], position 3 gives 2 and position
     * 1 gives 0. If the walk passes the start, the result is clamped to 0. NO_POSITION (-1) also
     * ends at 0, since isHeader(-1) is false and -2 is clamped.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var position = itemPosition
        while (!isHeader(position)) {
            position--
            if (position < 0) {
                position = 0
                break
            }
        }
        return position
    }

    /**
     * Repeats setHeader's logic on the sticky header view, looking views up by id on every call
     * because no holder caches them.
     */
    override fun bindHeaderData(header: View, headerPosition: Int) {

        val trophy: CompareTrophyListHeader = data[headerPosition] as CompareTrophyListHeader

        if (trophy.dlcName.isNotEmpty()) {
            header.findViewById<TextView>(R.id.trophyListHeaderDlcName).text = trophy.dlcName
            header.findViewById<TextView>(R.id.trophyListHeaderDlcName).visibility = View.VISIBLE
        } else {
            header.findViewById<TextView>(R.id.trophyListHeaderDlcName).visibility = View.GONE
        }

        header.findViewById<ListHeaderTrophyView>(R.id.trophyListHeaderTrophiesLayout).setCompareDlcData(trophy.trophiesMain, trophy.trophiesCompare)

    }

    override fun isHeader(itemPosition: Int): Boolean {
        // NO_POSITION is excluded before indexing data, which would otherwise throw on -1.
        if (itemPosition != RecyclerView.NO_POSITION) {
            return data[itemPosition].isHeader
        } else {
            return false
        }
    }

    /**
     * Uses the same layout as HeaderViewHolder, so the ids bindHeaderData looks up are present.
     */
    override fun getHeaderLayout(headerPosition: Int): Int {
        return R.layout.trophy_list_sticky_header_layout
    }
}
