/*
 * Shows a list of trophy rows mixed with section header rows in a RecyclerView, and supplies the
 * sticky-header callbacks for the header pinned at the top. Items come from the constructor and
 * later from setTrophyList, which diffs against the current list when there is one. Each position
 * is bound as a header or a trophy by its isHeader flag. How a trophy is drawn depends on whether
 * it is earned, whether it is hidden, and the spoiler flag. That flag starts from the saved
 * preference and is changed through setSpoiler.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.datatype.ITrophyListItem
import com.dranelix.yapsnapp.ui.IStickyHeader
import com.dranelix.yapsnapp.ui.views.ListHeaderTrophyView
import com.dranelix.yapsnapp.ui.views.TrophyListHeader
import com.dranelix.yapsnapp.ui.views.TrophyRarityView
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.pixplicity.easyprefs.library.Prefs
import java.text.SimpleDateFormat

class TrophyListAdapter(
    mInitialValues: List<ITrophyListItem>,
    fragment: Fragment,
    listener: TrophyClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IStickyHeader {

    private var data : MutableList<ITrophyListItem> = mutableListOf()
    private val mFragment: Fragment = fragment
    private var mListener: TrophyClickListener = listener

    /**
     * Rebinds every row, because the spoiler flag changes the image, text and icon tint of every
     * unearned or hidden trophy.
     */
    fun setSpoiler(spoil: Boolean) {
        this.showSpoilers = spoil
        notifyDataSetChanged()
    }

    /**
     * The diff must be calculated before data is cleared. PostDiffCallback holds this same list
     * object, so clearing it first would compare an empty list. When the current list is empty, a
     * full refresh is used instead of a diff.
     */
    fun setTrophyList(trophyList: List<ITrophyListItem>) {
        if (this.data.isNotEmpty()) {
            val result = DiffUtil.calculateDiff(PostDiffCallback(this.data, trophyList))
            this.data.clear()
            this.data.addAll(trophyList)
            result.dispatchUpdatesTo(this)
        } else {
            this.data.addAll(trophyList)
            notifyDataSetChanged()
        }
    }

    /**
     * Property initializers and the init block call requireActivity, so the adapter must be built
     * while the fragment is attached to an activity. Otherwise requireActivity throws.
     */
    private var hiddenBackgroundColor = ThemeUtils.getThemeAttrColor(this.mFragment.requireActivity(),R.attr.listItemBackgroundDisabled)
    private var standardBackgroundColor = ThemeUtils.getThemeAttrColor(this.mFragment.requireActivity(),R.attr.listItemBackground)

    /**
     * Uses the pattern from the string resource and the default locale. It formats dateEarned in
     * setTrophy.
     */
    private val sdf = SimpleDateFormat(this.mFragment.getString(R.string.trophy_list_date_format))

    override fun getItemCount(): Int {
        return this.data.size
    }

    /**
     * Uses the same customId that PostDiffCallback.areItemsTheSame uses to match items.
     */
    override fun getItemId(position: Int): Long {
        return this.data[position].customId
    }

    override fun getItemViewType(position: Int): Int {
        return this.data[position].viewType
    }

    /**
     * Read once at construction. After that it changes only through setSpoiler.
     */
    private var showSpoilers = Prefs.getBoolean(PreferencesKey.preference_show_spoilers, false)

    private var standardColor = 0
    private var bronzeColor = 0
    private var silverColor = 0
    private var goldColor = 0
    private var platinumColor = 0

    /**
     * Runs after the property initializers above. The initial items are added before any observer
     * is attached, so no notify call is needed.
     */
    init {
        this.data.addAll(mInitialValues)
        this.standardColor = ContextCompat.getColor(this.mFragment.requireActivity(), R.color.secondaryColor)
        this.bronzeColor = ContextCompat.getColor(this.mFragment.requireActivity(), R.color.trophy_bronze)
        this.silverColor = ContextCompat.getColor(this.mFragment.requireActivity(), R.color.trophy_silver)
        this.goldColor = ContextCompat.getColor(this.mFragment.requireActivity(), R.color.trophy_gold)
        this.platinumColor = ContextCompat.getColor(this.mFragment.requireActivity(), R.color.trophy_platinum)
    }


    interface TrophyClickListener {
        fun onTrophyClicked(trophy: PSNTrophy)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // VIEW_TYPE_HEADER is the header. Any other value gets the trophy layout. onBindViewHolder
        // picks by isHeader instead, so every item with isHeader true must report VIEW_TYPE_HEADER,
        // or the holder cast fails.
        return if (viewType != ITrophyListItem.VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.trophy_list_item, parent, false)
            TrophyViewHolder(view)
        } else {
            // Every header holder uses the same layout, so the position passed to getHeaderLayout
            // has no effect.
            val view = LayoutInflater.from(parent.context).inflate(this.getHeaderLayout(0), parent, false)
            HeaderViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (this.data[position].isHeader) {
            this.setHeader(this.data[position] as TrophyListHeader, holder as HeaderViewHolder)
        } else {
            this.setTrophy(this.data[position] as PSNTrophy, holder as TrophyViewHolder)
        }
    }

    /**
     * Header rows get a click listener that does nothing, so taps on a header never reach the
     * trophy listener.
     */
    private fun setHeader(header: TrophyListHeader, holder: HeaderViewHolder) {
        if (header.dlcName.isNotEmpty()) {
            holder.dlcName.text = header.dlcName
            holder.dlcName.visibility = View.VISIBLE
        } else {
            holder.dlcName.visibility = View.GONE
        }
        holder.trophyView.setDlcData(header.trophies)
        holder.itemView.setOnClickListener {
            //nothing
        }
    }

    /**
     * Holders are recycled, so every branch below sets the image, color filter, alpha, texts and
     * visibilities again. Otherwise values from a previous trophy would remain.
     */
    private fun setTrophy(trophy: PSNTrophy, holder: TrophyViewHolder) {
        holder.itemView.setOnClickListener {
            this.mListener.onTrophyClicked(trophy)
        }

        // There are four image states. Earned shows the real image at full alpha. Unearned with
        // spoilers on shows the real image at half alpha. Unearned, spoilers off and hidden shows
        // a lock tinted dark gray. Unearned, spoilers off and not hidden shows a lock tinted with
        // the trophy's color.
        if (trophy.isEarned) {
            GlideApp.with(this.mFragment)
                .load(trophy.image)
                .into(holder.trophyImage)
            holder.trophyImage.clearColorFilter()
            holder.trophyImage.alpha = 1f
        } else {
            if (showSpoilers) {
                GlideApp.with(this.mFragment)
                    .load(trophy.image)
                    .into(holder.trophyImage)
                holder.trophyImage.clearColorFilter()
                holder.trophyImage.alpha = 0.5f
            } else {
                // hidden is compared with true, so a null hidden counts as not hidden.
                if (trophy.hidden == true) {
                    GlideApp.with(this.mFragment)
                        .load(R.drawable.lock_outline)
                        .into(holder.trophyImage)
                    holder.trophyImage.setColorFilter(
                        Color.DKGRAY,
                        PorterDuff.Mode.SRC_ATOP
                    )
                    holder.trophyImage.alpha = 1f
                } else {
                    GlideApp.with(this.mFragment)
                        .load(R.drawable.lock_outline)
                        .into(holder.trophyImage)
                    holder.trophyImage.setColorFilter(
                        trophy.getTrophyColor(this.mFragment.requireActivity()),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    holder.trophyImage.alpha = 1f
                }
            }
        }

        // The card background follows hidden alone, whether or not the trophy is earned or
        // spoilers are shown.
        if (trophy.hidden == true) {
            (holder.itemView as CardView).setCardBackgroundColor(this.hiddenBackgroundColor)
        } else {
            (holder.itemView as CardView).setCardBackgroundColor(this.standardBackgroundColor)
        }

        if (trophy.isEarned) {
            holder.trophyName.text = trophy.title
            holder.trophyDescription.text = trophy.description
        } else {
            // Name and description are masked only when the trophy is unearned, hidden and
            // spoilers are off. An earned hidden trophy always shows its text.
            if (trophy.hidden == true && !showSpoilers) {
                holder.trophyName.text = "???"
                holder.trophyDescription.text = "???"
            } else {
                holder.trophyName.text = trophy.title
                holder.trophyDescription.text = trophy.description
            }
        }

        // For unearned trophies the date text is not reset, but the view is hidden. An earned
        // trophy with no dateEarned shows "-".
        holder.trophyEarnedDate.visibility = ViewUtils.getViewVisibility(trophy.isEarned)
        if (trophy.isEarned) {
            if (trophy.dateEarned != null) {
                holder.trophyEarnedDate.text = this.sdf.format(trophy.dateEarned)
            } else {
                holder.trophyEarnedDate.text = "-"
            }
        }

        if (trophy.isEarned) {
            Glide.with(holder.itemView)
                .load(R.drawable.trophy)
                .into(holder.trophyType)
        } else {
            Glide.with(holder.itemView)
                .load(R.drawable.trophy_outline)
                .into(holder.trophyType)
        }

        // The type icon is tinted dark gray only for a hidden, unearned trophy with spoilers off.
        // For example, a hidden earned trophy with spoilers off still gets its own trophy color on
        // a filled icon.
        if (trophy.hidden == true && !showSpoilers) {
            if (!trophy.isEarned) {
                holder.trophyType.setColorFilter(
                    Color.DKGRAY,
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                holder.trophyType.setColorFilter(
                    trophy.getTrophyColor(this.mFragment.requireActivity()),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        } else {
            holder.trophyType.setColorFilter(
                trophy.getTrophyColor(this.mFragment.requireActivity()),
                PorterDuff.Mode.SRC_ATOP
            )
        }

        // hasTips and isNew are compared with true, so null hides these views.
        holder.trophyHelpTriangle.visibility = ViewUtils.getViewVisibility(trophy.hasTips == true)
        holder.trophyHelpIcon.visibility = ViewUtils.getViewVisibility(trophy.hasTips == true)
        holder.trophyNewImage.visibility = ViewUtils.getViewVisibility(trophy.isNew == true)

        holder.trophyRarity.setValue(trophy.difficulty, trophy.rarity)
    }

    override fun getHeaderLayout(headerPosition: Int): Int {
        return R.layout.trophy_list_sticky_header_layout
    }

    /**
     * Used only by setTrophyList. Both lists are read while the diff is calculated.
     */
    inner class PostDiffCallback(private val oldTrophyList: List<ITrophyListItem>, private val newTrophyList: List<ITrophyListItem>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return this.oldTrophyList.size
        }

        override fun getNewListSize(): Int {
            return this.newTrophyList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return this.oldTrophyList[oldItemPosition].customId == this.newTrophyList[newItemPosition].customId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Relies on the items' equals. If an item's equals only checks identity, every rebuilt
            // item counts as changed and is rebound.
            return this.oldTrophyList[oldItemPosition] == this.newTrophyList[newItemPosition]
        }
    }

    class TrophyViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val trophyImage: AppCompatImageView = mView.findViewById(R.id.trophyImage)
        val trophyName: TextView = mView.findViewById(R.id.trophyName)
        val trophyDescription: TextView = mView.findViewById(R.id.trophyDescription)
        val trophyEarnedDate: TextView = mView.findViewById(R.id.trophyEarnedDate)
        val trophyType: AppCompatImageView = mView.findViewById(R.id.trophyType)
        val trophyHelpTriangle: View = mView.findViewById(R.id.trophyHelpTriangle)
        val trophyHelpIcon: AppCompatImageView = mView.findViewById(R.id.trophyHelpIcon)
        val trophyNewImage: AppCompatImageView = mView.findViewById(R.id.trophyNewTrophy)
        val trophyRarity: TrophyRarityView = mView.findViewById(R.id.trophyRarityView)

        init {
            // A TextView marquee scrolls only while the view is selected. This takes effect only
            // if the layout gives the name marquee ellipsizing.
            this.trophyName.isSelected = true
        }
    }

    class HeaderViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val dlcName: TextView = mView.findViewById(R.id.trophyListHeaderDlcName)
        val trophyView: ListHeaderTrophyView = mView.findViewById(R.id.trophyListHeaderTrophiesLayout)
    }

    /**
     * Walks back from itemPosition to the nearest header at or before it. For example, with data
     * [H, T, T, H, T], item 4 gives 3 and item 2 gives 0. If no header is found, it returns 0 even
     * when position 0 is not a header. NO_POSITION (-1) also ends at 0, because isHeader(-1) is
     * false and the next step falls below zero.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var currentPosition: Int = itemPosition
        while (!this.isHeader(currentPosition)) {
            currentPosition--
            if (currentPosition < 0) {
                currentPosition = 0
                break
            }
        }
        return currentPosition
    }

    /**
     * Does the same work as setHeader, but on the pinned header view, finding its children by id
     * on each call. headerPosition must point at a TrophyListHeader, or the cast throws.
     */
    override fun bindHeaderData(header: View, headerPosition: Int) {
        val trophyHeader = this.data[headerPosition] as TrophyListHeader
        if (trophyHeader.dlcName.isNotEmpty()) {
            val dlcName = header.findViewById<TextView>(R.id.trophyListHeaderDlcName)
            dlcName.text = trophyHeader.dlcName
            dlcName.visibility = View.VISIBLE
        } else {
            val dlcName = header.findViewById<TextView>(R.id.trophyListHeaderDlcName)
            dlcName.visibility = View.GONE
        }
        header.findViewById<ListHeaderTrophyView>(R.id.trophyListHeaderTrophiesLayout).setDlcData(trophyHeader.trophies)
    }

    override fun isHeader(itemPosition: Int): Boolean {
        // RecyclerView.NO_POSITION is treated as not a header. Other out-of-range positions
        // throw from the list lookup.
        if (itemPosition == RecyclerView.NO_POSITION) return false
        return this.data[itemPosition].isHeader
    }
}
