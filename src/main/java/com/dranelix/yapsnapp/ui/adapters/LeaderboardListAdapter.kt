/*
 * Shows a ranked list of players' progress in one game, one row per PSNGameWithProfile, and hands
 * taps back to the owning TrophyLeaderboardFragment. The adapter keeps its own list, filled at
 * construction and replaced wholesale by setData. Each bind reads an item by its position, so the
 * order of the list passed in is the ranking shown. The fragment is also the Glide request scope
 * and the source of strings and colors, and its requireActivity call means rows can only be bound
 * while it is attached to an activity.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.datatype.PSNGameWithProfile
import com.dranelix.yapsnapp.fragments.TrophyLeaderboardFragment
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.ViewUtils

class LeaderboardListAdapter(mInitialValues: List<PSNGameWithProfile>, fragment: TrophyLeaderboardFragment) : RecyclerView.Adapter<LeaderboardListAdapter.GameProfileViewHolder>() {
    /**
     * The adapter's own copy of the items: init and setData copy element references into it, so
     * later changes to a caller's list don't reach the adapter until setData is called again.
     */
    private var data: MutableList<PSNGameWithProfile> = ArrayList()
    private var mFragment: TrophyLeaderboardFragment = fragment

    /**
     * Replaces every item and redraws all rows; a full refresh also keeps the rank numbers, which
     * come from positions, in step with the new order.
     */
    fun setData(gameWithProfileList: List<PSNGameWithProfile>) {
        data.clear()
        data.addAll(gameWithProfileList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAt(position: Int): PSNGameWithProfile {
        return data[position]
    }

    /**
     * The row id comes from the profile id, not from the position.
     */
    override fun getItemId(position: Int): Long {
        return data[position].profile.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameProfileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.leaderboard_list_item, parent, false)
        return GameProfileViewHolder(view)
    }

    override fun onBindViewHolder(holderGame: GameProfileViewHolder, position: Int) {
        setProfile(data[position], holderGame, position)
        holderGame.itemView.setOnClickListener {
            // The position is read when the tap happens, not captured at bind time, so a row that
            // moved since binding still reports its current item; NO_POSITION, as for a row being
            // removed, is ignored.
            val currentPosition = holderGame.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                mFragment.onLeaderboardItemClicked(data[currentPosition])
            }
        }
    }

    private fun setProfile(gameWithProfile: PSNGameWithProfile, holderGame: GameProfileViewHolder, position: Int) {

        holderGame.mUsername.text = gameWithProfile.profile.username
        val mProgress = holderGame.mProgress
        // The !! requires game.progress to be non-null; a row whose progress is null throws when
        // it is bound.
        mProgress.progress = gameWithProfile.game.progress!!.toFloat()

        val avatar = gameWithProfile.profile.avatar
        // A load starts only for a non-null, non-empty avatar. Otherwise no request is made for
        // this row. Any earlier request on the view is cleared first, which empties the image.
        Glide.with(mFragment).clear(holderGame.mAvatar)
        if (avatar != null) {
            if (avatar.isNotEmpty()) {
                Glide.with(mFragment)
                        .load(gameWithProfile.profile.avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .into(holderGame.mAvatar)
            }
        }

        holderGame.mLevelText.text = mFragment.getString(R.string.friendlist_row_percent, gameWithProfile.game.progress)
        holderGame.mIsPlus.visibility = ViewUtils.getViewVisibility(gameWithProfile.profile.isPlus)

        holderGame.mSubtitle.text = gameWithProfile.profile.lastSeen.let { DateUtils.format(it) }

        holderGame.mBronze.text = gameWithProfile.game.bronze.toString()
        holderGame.mSilver.text = gameWithProfile.game.silver.toString()
        holderGame.mGold.text = gameWithProfile.game.gold.toString()
        holderGame.mPlatinum.text = gameWithProfile.game.platinum.toString()

        // Rank is one-based: position 0 shows "1", position 9 shows "10".
        holderGame.mProfileRank.text = (position+1).toString()

        holderGame.mProfileRank.visibility = ViewUtils.getViewVisibilityGone(position < 3)
        // Badge color by rank: position 0 is gold, 1 is silver and every other position is bronze,
        // so the third row is bronze.
        val color : Int = when (position) {
            0 -> {
                ContextCompat.getColor(mFragment.requireActivity(), R.color.trophy_gold)
            }
            1 -> {
                ContextCompat.getColor(mFragment.requireActivity(), R.color.trophy_silver)
            } else -> {
                ContextCompat.getColor(mFragment.requireActivity(), R.color.trophy_bronze)
            }
        }
        // SRC_ATOP tints the badge background's drawn pixels with the chosen color while keeping
        // its shape.
        holderGame.mProfileRank.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    class GameProfileViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val mUsername: TextView = mView.findViewById(R.id.profileName)
        val mProgress: CircularProgressBar = mView.findViewById(R.id.profileProgressBar)
        val mAvatar: ImageView = mView.findViewById(R.id.profileAvatar)
        val mSubtitle: TextView = mView.findViewById(R.id.profileLastSeen)
        val mLevelText: TextView = mView.findViewById(R.id.profileProgressText)
        val mIsPlus: ImageView = mView.findViewById(R.id.profileIsPlus)
        val mBronze: TextView = mView.findViewById(R.id.bronzeTrophyNumber)
        val mSilver: TextView = mView.findViewById(R.id.silverTrophyNumber)
        val mGold: TextView = mView.findViewById(R.id.goldTrophyNumber)
        val mPlatinum: TextView = mView.findViewById(R.id.platTrophyNumber)
        val mProfileRank: TextView = mView.findViewById(R.id.profileRank)
    }

    /**
     * Runs after data is initialized because it is declared below that property; placing it above
     * would make addAll run on a list that is not yet set.
     */
    init {
        data.addAll(mInitialValues)
    }
}
