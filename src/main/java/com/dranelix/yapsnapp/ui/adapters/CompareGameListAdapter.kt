/*
 * Shows a list of CompareGameItem entries as cards, each with two progress rings side by side: one
 * for mainGame and one for friendGame, plus title, source, image and last-played time. The
 * constructor resolves every color once and copies the initial list. setGameList later swaps in a
 * new list, either through a DiffUtil result or a full refresh. onBindViewHolder hands each item
 * to setGame, which picks per side between an empty placeholder, a tinted trophy icon or a sized
 * percentage label. Taps on a card go to the GameClickListener.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.app.Activity
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.bumptech.glide.Glide
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.datatype.CompareGameItem
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import java.util.ArrayList

class CompareGameListAdapter(
    mInitialValues: List<CompareGameItem>,
    activity: Activity,
    listener: GameClickListener
) : RecyclerView.Adapter<CompareGameListAdapter.GameViewHolder>() {

    /**
     * Callback for card taps; it receives the item that was bound to the tapped holder.
     */
    interface GameClickListener {
        fun onGameClicked(game: CompareGameItem)
    }

    /**
     * Backing list owned by the adapter; setGameList clears and refills it in place rather than
     * replacing the reference.
     */
    private var data: MutableList<CompareGameItem> = ArrayList()
    private val mListener: GameClickListener
    private val mActivity: Activity
    /**
     * Colors are read from the activity's theme and resources once, in init, so a theme change
     * needs a new adapter instance to take effect.
     */
    private var hiddenBackgroundColor: Int = 0
    private var standardBackgroundColor: Int = 0
    private var standardColor: Int = 0
    private var bronzeColor: Int = 0
    private var silverColor: Int = 0
    private var goldColor: Int = 0
    private var platinumColor: Int = 0

    init {
        mListener = listener
        mActivity = activity
        hiddenBackgroundColor = ThemeUtils.getThemeAttrColor(mActivity, R.attr.listItemBackgroundDisabled)
        standardBackgroundColor = ThemeUtils.getThemeAttrColor(mActivity, R.attr.listItemBackground)
        // The initial values are copied into the adapter's own list, so later changes to the
        // caller's list do not show up here.
        data.addAll(mInitialValues)
        standardColor = ThemeUtils.getThemeAttrColor(mActivity, R.attr.colorAccent)
        bronzeColor = ContextCompat.getColor(mActivity, R.color.trophy_bronze)
        silverColor = ContextCompat.getColor(mActivity, R.color.trophy_silver)
        goldColor = ContextCompat.getColor(mActivity, R.color.trophy_gold)
        platinumColor = ContextCompat.getColor(mActivity, R.color.trophy_platinum)
    }

    /**
     * Replaces the shown items. With a non-empty current list it animates the changes through
     * DiffUtil; otherwise it adds everything and refreshes fully.
     */
    fun setGameList(gameList: List<CompareGameItem>) {
        if (data.isNotEmpty()) {
            // The diff must run before clear(), because PostDiffCallback is given this same data
            // list as its old list. Clearing first would make every item look inserted.
            val result = DiffUtil.calculateDiff(PostDiffCallback(data, gameList))
            this.data.clear()
            this.data.addAll(gameList)
            result.dispatchUpdatesTo(this)
        } else {
            // Data is empty here, so addAll leaves it equal to gameList, with no duplicates.
            this.data.addAll(gameList)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAt(position: Int): CompareGameItem {
        return data[position]
    }

    /**
     * Uses the item's own id, read through getItemAt, so an out-of-range position throws just as
     * direct list access would.
     */
    override fun getItemId(position: Int): Long {
        return this.getItemAt(position).id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.compare_game_list_item, parent, false)
        return GameViewHolder(view)
    }

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        setGame(data[position], holder)
    }

    /**
     * Fills every view of the holder for one item. Holders are recycled, so each branch sets
     * visibility explicitly instead of relying on layout defaults.
     */
    private fun setGame(game: CompareGameItem, holder: GameViewHolder) {
        // Setting the listener on every bind replaces the one from the holder's previous item, so
        // a tap always reports the game currently shown.
        holder.itemView.setOnClickListener { mListener.onGameClicked(game) }
        // If the image fails to load, Glide shows the gamepad drawable instead.
        Glide.with(mActivity).load(game.image).error(R.drawable.gamepad_variant).into(holder.gameImage)
        holder.gameName.text = game.title
        holder.gamePlatform.text = game.source
        // Last played comes from the friend's side only; when there is no friendGame, null is
        // passed to DateUtils.
        holder.gameLastPlayed.text = DateUtils.getTimeAgo(mActivity, game.friendGame?.lastPlayed)

        // The cast requires the item layout's root view to be a CardView; any other root throws
        // ClassCastException here.
        if (game.confidential) {
            (holder.itemView as CardView).setCardBackgroundColor(hiddenBackgroundColor)
        } else {
            (holder.itemView as CardView).setCardBackgroundColor(standardBackgroundColor)
        }

        // Main side has data: show the ring and hide the empty placeholder. The trophy starts
        // hidden and is only shown by setMaxTrophyColor.
        if (game.mainGame != null) {
            holder.gameProgress.visibility = View.VISIBLE
            holder.gameProgressPercent.visibility = View.VISIBLE
            holder.gameProgressEmpty.visibility = View.INVISIBLE
            holder.gameTrophy.visibility = View.INVISIBLE

            holder.gameProgress.progress = game.mainGame!!.progress ?: 0
            // Platinum wins regardless of progress. For example, platinum=1 with progress=80 still
            // shows a platinum-tinted trophy and hides the percent.
            if ((game.mainGame!!.platinum ?: 0) > 0) {
                holder.setMaxTrophyColor(game.mainGame!!.progress ?: 0, platinumColor, mActivity)
            } else if (game.mainGame!!.progress == 100) {
                // At 100%, the best trophy tier the game has sets the color. For example, gold=0
                // and silver=3 gives silver.
                if ((game.mainGame!!.gold ?: 0) > 0) {
                    holder.setMaxTrophyColor(game.mainGame!!.progress ?: 0, goldColor, mActivity)
                } else if ((game.mainGame!!.silver ?: 0) > 0) {
                    holder.setMaxTrophyColor(game.mainGame!!.progress ?: 0, silverColor, mActivity)
                } else if ((game.mainGame!!.bronze ?: 0) > 0) {
                    holder.setMaxTrophyColor(game.mainGame!!.progress ?: 0, bronzeColor, mActivity)
                }
            } else {
                holder.gameProgressPercent.visibility = View.VISIBLE

                // The label is the number at 14dp followed by a smaller '%' at 8dp. For example,
                // progress 57 puts a 14dp span over "57" (indices 0 to 2) and an 8dp span over
                // "%".
                val progress1 = SpannableString((game.mainGame!!.progress ?: 0).toString())
                val progress2 = SpannableString("%")
                progress1.setSpan(AbsoluteSizeSpan(14, true), 0, (game.mainGame!!.progress ?: 0).toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                progress2.setSpan(AbsoluteSizeSpan(8, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                holder.gameProgressPercent.text = TextUtils.concat(progress1, progress2)

                // Resets the ring to the accent color, because a recycled holder may still carry a
                // trophy tint.
                holder.gameProgress.setForegroundStrokeColor(standardColor)
                holder.gameTrophy.visibility = View.GONE
            }
        } else {
            // With no mainGame, only the empty placeholder stays visible; INVISIBLE keeps the
            // ring's space in the layout.
            holder.gameProgress.visibility = View.INVISIBLE
            holder.gameProgressPercent.visibility = View.INVISIBLE
            holder.gameProgressEmpty.visibility = View.VISIBLE
            holder.gameTrophy.visibility = View.INVISIBLE
        }

        // Friend side follows the same rules as the main side, applied to the friend views and
        // setMaxTrophyColorFriend.
        if (game.friendGame != null) {
            holder.gameProgressFriend.visibility = View.VISIBLE
            holder.gameProgressFriendPercent.visibility = View.VISIBLE
            holder.gameProgressEmptyFriend.visibility = View.INVISIBLE
            holder.gameTrophyFriend.visibility = View.INVISIBLE

            holder.gameProgressFriend.progress = game.friendGame!!.progress ?: 0
            if ((game.friendGame!!.platinum ?: 0) > 0) {
                holder.setMaxTrophyColorFriend(game.friendGame!!.progress ?: 0, platinumColor, mActivity)
            } else if (game.friendGame!!.progress == 100) {
                if ((game.friendGame!!.gold ?: 0) > 0) {
                    holder.setMaxTrophyColorFriend(game.friendGame!!.progress ?: 0, goldColor, mActivity)
                } else if ((game.friendGame!!.silver ?: 0) > 0) {
                    holder.setMaxTrophyColorFriend(game.friendGame!!.progress ?: 0, silverColor, mActivity)
                } else if ((game.friendGame!!.bronze ?: 0) > 0) {
                    holder.setMaxTrophyColorFriend(game.friendGame!!.progress ?: 0, bronzeColor, mActivity)
                }
            } else {
                holder.gameProgressFriendPercent.visibility = View.VISIBLE

                val progress1 = SpannableString((game.friendGame!!.progress ?: 0).toString())
                val progress2 = SpannableString("%")
                progress1.setSpan(AbsoluteSizeSpan(14, true), 0, (game.friendGame!!.progress ?: 0).toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                progress2.setSpan(AbsoluteSizeSpan(8, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                holder.gameProgressFriendPercent.text = TextUtils.concat(progress1, progress2)

                holder.gameProgressFriend.setForegroundStrokeColor(standardColor)
                holder.gameTrophyFriend.visibility = View.GONE
            }
        } else {
            holder.gameProgressFriend.visibility = View.INVISIBLE
            holder.gameProgressFriendPercent.visibility = View.INVISIBLE
            holder.gameProgressEmptyFriend.visibility = View.VISIBLE
            holder.gameTrophyFriend.visibility = View.INVISIBLE
        }

        // Each new-trophy badge is only considered when its side exists and its count is not 0; a
        // missing side's text falls back to "0".
        holder.gameNewTrophies.visibility = ViewUtils.getViewVisibility(game.mainGame != null && game.mainGame?.newTrophies != 0)
        holder.gameNewTrophiesFriend.visibility = ViewUtils.getViewVisibility(game.friendGame != null && game.friendGame?.newTrophies != 0)
        holder.gameNewTrophies.text = (game.mainGame?.newTrophies ?: 0).toString()
        holder.gameNewTrophiesFriend.text = (game.friendGame?.newTrophies ?: 0).toString()
    }

    /**
     * Caches the item's child views once per inflated layout, so binding does no view lookups.
     */
    class GameViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val gameName: TextView = mView.findViewById(R.id.gameName)
        val gameProgress: CircularProgressBar = mView.findViewById(R.id.gameProgress)
        val gameProgressFriend: CircularProgressBar = mView.findViewById(R.id.gameProgressFriend)
        val gameProgressEmpty: View = mView.findViewById(R.id.gameProgressEmpty)
        val gameProgressEmptyFriend: View = mView.findViewById(R.id.gameProgressEmptyFriend)
        val gameImage: ImageView = mView.findViewById(R.id.gameImage)
        val gamePlatform: TextView = mView.findViewById(R.id.gamePlatform)
        val gameNewTrophies: TextView = mView.findViewById(R.id.compareGameNewTrophies)
        val gameNewTrophiesFriend: TextView = mView.findViewById(R.id.compareGameNewTrophiesFriend)
        val gameLastPlayed: TextView = mView.findViewById(R.id.gameLastPlayed)
        val gameProgressPercent: TextView = mView.findViewById(R.id.gameProgressText)
        val gameProgressFriendPercent: TextView = mView.findViewById(R.id.gameProgressFriendText)
        val gameTrophy: ImageView = mView.findViewById(R.id.gameTrophy)
        val gameTrophyFriend: ImageView = mView.findViewById(R.id.gameTrophyFriend)

        init {
            // A TextView only runs marquee scrolling while it is selected; setting this once here
            // covers every later bind.
            gameName.isSelected = true
        }

        /**
         * Marks a trophy-tier result on the main side. It tints the ring and the trophy icon with
         * the given color; SRC_IN keeps the icon's shape and replaces its colors. The percent
         * label is removed with GONE.
         */
        fun setMaxTrophyColor(progress: Int, color: Int, context: Activity) {
            gameProgress.setForegroundStrokeColor(color)
            gameProgressPercent.visibility = View.GONE
            gameTrophy.visibility = View.VISIBLE
            gameTrophy.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        /**
         * Friend-side counterpart of setMaxTrophyColor, acting only on the friend ring, label and
         * trophy.
         */
        fun setMaxTrophyColorFriend(progress: Int, color: Int, context: Activity) {
            gameProgressFriend.setForegroundStrokeColor(color)
            gameProgressFriendPercent.visibility = View.GONE
            gameTrophyFriend.visibility = View.VISIBLE
            gameTrophyFriend.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Tells DiffUtil how to match the old list against the new one when setGameList replaces a
     * non-empty list.
     */
    inner class PostDiffCallback(private val oldGameList: List<CompareGameItem>, private val newGameList: List<CompareGameItem>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return this.oldGameList.size
        }

        override fun getNewListSize(): Int {
            return this.newGameList.size
        }

        /**
         * Items count as the same entry when their titles are equal. Two games with one title are
         * therefore treated as interchangeable when moves and changes are matched.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return this.oldGameList[oldItemPosition].title == this.newGameList[newItemPosition].title
        }

        /**
         * Compares with CompareGameItem's equals; a false result makes the matched row rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return this.oldGameList[oldItemPosition] == this.newGameList[newItemPosition]
        }
    }
}
