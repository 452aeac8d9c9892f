/*
 * Displays a list of PSNGame rows in a RecyclerView, inflating whichever layout resource the
 * caller chooses. Theme and trophy colors are read once from the fragment's activity at
 * construction, and the layout type decides the default progress-ring color. For each row, setGame
 * loads the images, fills in the text and picks one of two progress styles: a trophy-colored ring
 * with a trophy icon, or an accent ring with a percentage. setGameList replaces the contents,
 * using a DiffUtil pass whenever the adapter already holds items.
 */
package com.dranelix.yapsnapp.ui.adapters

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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.bumptech.glide.Glide
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.pixplicity.easyprefs.library.Prefs

class GameListAdapter(mInitialValues: MutableList<PSNGame>, fragment: Fragment, listener: GameClickListener, layoutType: Int) : RecyclerView.Adapter<GameListAdapter.GameViewHolder>() {
    /**
     * The adapter's own list, filled from the initial values and later emptied and refilled in
     * place by setGameList.
     */
    private var data = mutableListOf<PSNGame>()
    private val mListener = listener
    private var hiddenBackgroundColor: Int
    private var standardBackgroundColor: Int
    private var standardColor: Int
    private var bronzeColor: Int
    private var silverColor: Int
    private var goldColor: Int
    private var platinumColor: Int
    private var mFragment: Fragment
    /**
     * This is a layout resource id, not a view type: onCreateViewHolder inflates it directly.
     */
    private var mLayoutType = 0

    init {
        mFragment = fragment
        // Every requireActivity call here throws if the fragment is not attached, so the adapter
        // must be built while it is.
        hiddenBackgroundColor = ThemeUtils.getThemeAttrColor(mFragment.requireActivity(), R.attr.listItemBackgroundDisabled)
        standardBackgroundColor = ThemeUtils.getThemeAttrColor(mFragment.requireActivity(), R.attr.listItemBackground)
        mLayoutType = layoutType
        data.addAll(mInitialValues)

        // The card layout draws its non-trophy ring in colorFlash, and every other layout uses
        // colorAccent.
        standardColor = if(mLayoutType == R.layout.game_list_item_card) ThemeUtils.getThemeAttrColor(mFragment.requireActivity(), R.attr.colorFlash)
        else ThemeUtils.getThemeAttrColor(mFragment.requireActivity(), R.attr.colorAccent)

        bronzeColor = ContextCompat.getColor(mFragment.requireActivity(), R.color.trophy_bronze)
        silverColor = ContextCompat.getColor(mFragment.requireActivity(), R.color.trophy_silver)
        goldColor = ContextCompat.getColor(mFragment.requireActivity(), R.color.trophy_gold)
        platinumColor = ContextCompat.getColor(mFragment.requireActivity(), R.color.trophy_platinum)
    }

    /**
     * This changes only the ring color and the layout used by later onCreateViewHolder calls;
     * views already created keep the layout they were inflated with.
     */
    fun setLayoutType(layoutType: Int) {
        mLayoutType = layoutType
        standardColor = if(mLayoutType == R.layout.game_list_item_card) ThemeUtils.getThemeAttrColor(mFragment.requireActivity(), R.attr.colorFlash)
            else ThemeUtils.getThemeAttrColor(mFragment.requireActivity(), R.attr.colorAccent)
    }

    fun setGameList(gameList: MutableList<PSNGame>) {
        // The diff is computed before data is cleared, because PostDiffCallback reads the old
        // items from this same list. An empty adapter has nothing to diff, so it just reloads
        // everything.
        if (data.isNotEmpty()) {
            val diffResult = DiffUtil.calculateDiff(PostDiffCallback(data, gameList))
            data.clear()
            data.addAll(gameList)
            diffResult.dispatchUpdatesTo(this)
        } else {
            data.addAll(gameList)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAt(position: Int): PSNGame {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getItemAt(position).id
    }

    /**
     * viewType is ignored, so every row uses the current mLayoutType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(mLayoutType, parent, false)

        return GameViewHolder(v)
    }

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        setGame(data[position], holder)
    }

    private fun setGame(game: PSNGame, holder: GameViewHolder) {
        // The listener receives the game that was bound, and each rebind replaces the listener.
        holder.itemView.setOnClickListener { mListener.onGameClicked(game) }

        Glide.with(mFragment.requireActivity()).load(game.image).error(R.drawable.gamepad_variant).into(holder.gameImage)

        // Only layouts that show a header image get one, and a null or empty header falls back to
        // the game image.
        if (holder.gameHeaderImage.visibility == View.VISIBLE) {
            if(game.header.isNullOrEmpty())
                Glide.with(mFragment.requireActivity()).load(game.image).error(R.drawable.gamepad_variant).into(holder.gameHeaderImage)
            else
                Glide.with(mFragment.requireActivity()).load(game.header).error(R.drawable.gamepad_variant).into(holder.gameHeaderImage)
        }

        holder.gameName.text = game.title
        holder.gamePlatform.text = game.source
        holder.gameLastPlayed.text = DateUtils.getTimeAgo(mFragment.requireActivity(), game.lastPlayed)
        // Hiding the last-played date is a user preference read on every bind, with false (shown)
        // as the default.
        holder.gameLastPlayed.visibility = ViewUtils.getViewVisibilityGone(!Prefs.getBoolean(PreferencesKey.preference_hide_last_played, false))

        // The cast requires each layout's root view to be a CardView.
        if (game.confidential == true) {
            (holder.itemView as CardView).setCardBackgroundColor(hiddenBackgroundColor)
        } else {
            (holder.itemView as CardView).setCardBackgroundColor(standardBackgroundColor)
        }

        holder.gameProgress.setProgress((game.progress ?: 0).toFloat())

        // Any platinum trophy gives the platinum style, whatever the progress. Without platinum, a
        // game at 100 uses the color of its best trophy tier, gold before silver before bronze.
        if ((game.platinum ?: 0) > 0) {
            holder.setMaxTrophyColor(game.progress ?: 0, platinumColor, mFragment)
        } else {
            if (game.progress != null && game.progress == 100) {
                if ((game.gold ?: 0) > 0) {
                    holder.setMaxTrophyColor(game.progress ?: 0, goldColor, mFragment)
                } else if ((game.silver ?: 0) > 0) {
                    holder.setMaxTrophyColor(game.progress ?: 0, silverColor, mFragment)
                } else if ((game.bronze ?: 0) > 0) {
                    holder.setMaxTrophyColor(game.progress ?: 0, bronzeColor, mFragment)
                }
            } else {
                // Below 100, the ring shows a percentage instead. For progress 42 this builds "42"
                // at 14dp followed by "%" at 8dp, and it hides the trophy icon and the background
                // text.
                holder.gameProgressPercent.visibility = View.VISIBLE
                val progress = SpannableString((game.progress ?: 0).toString())
                val percent = SpannableString("%")
                // The span's end is the digit count, so it covers the whole number, whether that
                // is "0" or "100".
                progress.setSpan(AbsoluteSizeSpan(14, true), 0, (game.progress ?: 0).toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                percent.setSpan(AbsoluteSizeSpan(8, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                holder.gameProgressPercent.text = TextUtils.concat(progress, percent)

                holder.gameProgressPercentBackground.visibility = View.GONE
                holder.gameProgress.setForegroundStrokeColor(standardColor)
                holder.gameTrophy.visibility = View.GONE
            }
        }

        holder.gameNewTrophies.text = game.newTrophies.toString()
        // A null count counts as zero, so the badge is shown only when the count is above 0.
        holder.gameNewTrophies.visibility = ViewUtils.getViewVisibility((game.newTrophies ?: 0) > 0)

        holder.gameNewDLC.visibility = ViewUtils.getViewVisibility((game.nbNewDlc ?: 0) > 0)
    }

    /**
     * DiffUtil matches rows by game id, then uses PSNGame equality to decide whether a matched row
     * must be rebound.
     */
    inner class PostDiffCallback(private val oldGameList: MutableList<PSNGame>, private val newGameList: MutableList<PSNGame>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldGameList.size
        }

        override fun getNewListSize(): Int {
            return newGameList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldGameList[oldItemPosition].id == newGameList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldGameList[oldItemPosition] == newGameList[newItemPosition]
        }
    }

    /**
     * Looks up each child view once per inflated row, so every layout passed to the adapter must
     * contain all of these ids.
     */
    class GameViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val gameName: TextView = mView.findViewById(R.id.gameName)
        val gameProgress: CircularProgressBar = mView.findViewById(R.id.gameProgress)
        val gameImage: ImageView = mView.findViewById(R.id.gameImage)
        val gamePlatform: TextView = mView.findViewById(R.id.gamePlatform)
        val gameNewTrophies: TextView = mView.findViewById(R.id.gameNewTrophies)
        val gameLastPlayed: TextView = mView.findViewById(R.id.gameLastPlayed)
        val gameHeaderImage: ImageView = mView.findViewById(R.id.gameHeaderImage)
        val gameProgressPercent: TextView = mView.findViewById(R.id.gameProgressText)
        val gameProgressPercentBackground: TextView = mView.findViewById(R.id.gameProgressBackground)
        val gameTrophy: ImageView = mView.findViewById(R.id.gameTrophy)
        val gameNewDLC: TextView = mView.findViewById(R.id.gameNewDLC)

        init {
            // TextView marquee scrolling runs only while the view is selected, so this lets the
            // title scroll in layouts that set a marquee ellipsize.
            gameName.isSelected = true
        }

        /**
         * Tints both the progress ring and the trophy icon with the tier color. It swaps the
         * percentage text for the background text, filled from the game_progress string with the
         * progress value.
         */
        fun setMaxTrophyColor(progress: Int, color: Int, context: Fragment) {
            gameProgress.setForegroundStrokeColor(color)
            gameProgressPercent.visibility = View.GONE
            gameTrophy.visibility = View.VISIBLE
            gameTrophy.setColorFilter(color, PorterDuff.Mode.SRC_IN)

            gameProgressPercentBackground.visibility = View.VISIBLE
            gameProgressPercentBackground.text = context.getString(R.string.game_progress, progress)
        }
    }

    /**
     * Implemented by the host to react when a row is tapped.
     */
    interface GameClickListener {
        fun onGameClicked(game: PSNGame)
    }
}
