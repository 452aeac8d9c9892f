/*
 * Binds PSNProfile rows into a RecyclerView for FriendListFragment. The adapter keeps its own
 * mutable copy of the profiles, and setProfileList replaces it: when rows already exist it
 * dispatches a DiffUtil result keyed on username, otherwise it does a full refresh.
 * ProfileViewHolder looks up the views of friend_list_item once, and onBindViewHolder fills them
 * through setProfile and routes clicks and long clicks back to the fragment. The fragment also
 * supplies the Glide lifecycle, string formatting and the activity used for theme colors and text
 * styles.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.graphics.PorterDuff
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.fragments.FriendListFragment
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.pixplicity.easyprefs.library.Prefs

/**
 * This class implements the logic for the player list
 */
class FriendListAdapter(mInitialValues: List<PSNProfile>, fragment: FriendListFragment) :
    RecyclerView.Adapter<FriendListAdapter.ProfileViewHolder>() {
    /**
     * Backing list for every position-based call, filled in init and replaced only through
     * setProfileList.
     */
    private val data: MutableList<PSNProfile>
    /**
     * Receives row clicks and provides strings, the activity and the Glide request scope used
     * while binding.
     */
    private var mFragment: FriendListFragment = fragment

    /**
     * If the incoming list is empty while rows exist, the diff reports removals of them all. If
     * both lists are empty, a full change notification is sent with nothing to show.
     */
    fun setProfileList(profileList: List<PSNProfile>) {
        if (data.isNotEmpty()) {
            // The callback holds a reference to data itself, so the diff must be fully calculated
            // before data is cleared. With old [a, b] and new [b, c] by username, the diff yields
            // a removal of a and an insertion of c.
            val result =
                DiffUtil.calculateDiff(PostDiffCallback(data, profileList))
            data.clear()
            data.addAll(profileList)
            // Dispatch runs after data holds the new list, so the counts RecyclerView reads back
            // match the reported changes.
            result.dispatchUpdatesTo(this)
        } else {
            data.addAll(profileList)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAt(position: Int): PSNProfile {
        return data[position]
    }

    /**
     * Returns the profile's own id rather than the position.
     */
    override fun getItemId(position: Int): Long {
        return data[position].id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.friend_list_item, parent, false)
        return ProfileViewHolder(view)
    }

    /**
     * Both listeners read holder.adapterPosition when the event fires rather than capturing
     * position, so after a diff moves a row the click still reaches the profile now shown in it.
     */
    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        setProfile(data[position], holder)
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                mFragment.onFriendLongClickListener(data[holder.adapterPosition], holder.itemView)
                return true
            }
        })
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mFragment.onFriendClickListener(data[holder.adapterPosition], holder.itemView)
            }
        })
    }

    /**
     * Every view is set on each bind because holders are recycled. A status other than the three
     * handled strings leaves the status icon, subtitle and title style as an earlier bind left
     * them.
     */
    private fun setProfile(profile: PSNProfile, holder: ProfileViewHolder) {
        holder.mUsername.text = profile.username
        // A profile without progress shows an empty bar.
        holder.mProgress.progress = (profile.progress ?: 0).toFloat()
        // Avatars that are null or empty clear the image view through Glide, which also cancels
        // any load still pending from a previous row.
        if (profile.avatar != null && profile.avatar!!.isNotEmpty()) {
            Glide.with(mFragment).load(profile.avatar).apply(RequestOptions.circleCropTransform())
                .into(holder.mAvatar)
        } else {
            Glide.with(mFragment).clear(holder.mAvatar)
        }
        holder.mLevelText.text =
            mFragment.getString(R.string.friendlist_row_level, profile.level)
        holder.mLevelPercent.text =
            mFragment.getString(R.string.friendlist_row_percent, profile.progress)
        // The flag passed is true unless progress is exactly -1. A null progress counts as true,
        // and the same test drives the percent text.
        holder.mProgress.visibility =
            ViewUtils.getViewVisibilityGone(profile.progress == null || profile.progress != -1)
        // Same test as progress, applied to level.
        holder.mLevelText.visibility =
            ViewUtils.getViewVisibilityGone(profile.level == null || profile.level != -1)
        holder.mLevelPercent.visibility =
            ViewUtils.getViewVisibilityGone(profile.progress == null || profile.progress != -1)
        holder.mNewTrophies.text = profile.newTrophies.toString()
        holder.mNewTrophies
            .visibility = ViewUtils.getViewVisibility(profile.hasNewTrophies())
        holder.mIsPlus.visibility = ViewUtils.getViewVisibility(profile.isPlus)
        // The flag is true only when favorite is TRUE and the show-favorites preference is false.
        // An unset preference reads as true, so the icon stays hidden by default.
        holder.mIsFavorite.visibility =
            ViewUtils.getViewVisibility(java.lang.Boolean.TRUE == profile.favorite &&
                    !Prefs.getBoolean(
                        PreferencesKey.preference_show_favorites,
                        true
                    ))
        // Uses the same condition as the favorite icon so both views always agree.
        holder.mIsFavoriteTriangle.visibility =
            ViewUtils.getViewVisibility(java.lang.Boolean.TRUE == profile.favorite &&
                    !Prefs.getBoolean(
                        PreferencesKey.preference_show_favorites,
                        true
                    ))
        // Ranking text is cleared on every bind, so a recycled row never keeps an old rank.
        holder.mRanking.text = ""
        // The platform label appears only for online profiles with a non-empty platform string.
        if (profile.isOnline && profile.platform != null && profile.platform!!.isNotEmpty()) {
            holder.mPlatform.visibility = View.VISIBLE
            holder.mPlatform.text = profile.platform
        } else {
            holder.mPlatform.visibility = View.GONE
        }
        // Status strings are matched exactly as written, including "IDDLE".
        when (profile.status) {
            "ONLINE" -> {
                holder.mStatusIcon.visibility = View.VISIBLE
                holder.mStatusIcon.setImageResource(R.drawable.power_plug)
                holder.mStatusIcon
                    .setColorFilter(
                        ThemeUtils.getThemeAttrColor(
                            mFragment.requireActivity(),
                            R.attr.colorAccent
                        ), PorterDuff.Mode.SRC_IN
                    )
                // An online profile with nothing playing shows "-" as its subtitle.
                holder.mSubtitle.text =
                    if (profile.playing == null || profile.playing!!.isEmpty()) "-" else profile.playing
                // Before API 23 setTextAppearance needs a Context, and from API 23 on the
                // single-argument overload is used. The same split repeats in the other branches.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    holder.mUsername
                        .setTextAppearance(
                            mFragment.requireActivity(),
                            R.style.YaPSNapp_ListItem_Row_TitleEmphasis
                        )
                } else {
                    holder.mUsername.setTextAppearance(R.style.YaPSNapp_ListItem_Row_TitleEmphasis)
                }
            }
            "IDDLE" -> {
                holder.mStatusIcon.visibility = View.VISIBLE
                holder.mStatusIcon.setImageResource(R.drawable.bell_sleep_outline)
                holder.mStatusIcon
                    .setColorFilter(
                        ThemeUtils.getThemeAttrColor(
                            mFragment.requireActivity(),
                            R.attr.colorAccent
                        ), PorterDuff.Mode.SRC_IN
                    )
                holder.mSubtitle.text = ""
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    holder.mUsername
                        .setTextAppearance(
                            mFragment.requireActivity(),
                            R.style.YaPSNapp_ListItem_Row_Title
                        )
                } else {
                    holder.mUsername.setTextAppearance(R.style.YaPSNapp_ListItem_Row_Title)
                }
            }
            "OFFLINE" -> {
                holder.mStatusIcon.visibility = View.GONE
                // Offline rows replace the subtitle with a relative time built from lastSeen.
                holder.mSubtitle.text =

                    DateUtils.getTimeAgo(mFragment.requireActivity(), profile.lastSeen)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    holder.mUsername
                        .setTextAppearance(
                            mFragment.requireActivity(),
                            R.style.YaPSNapp_ListItem_Row_Title
                        )
                } else {
                    holder.mUsername.setTextAppearance(R.style.YaPSNapp_ListItem_Row_Title)
                }
            }
        }
    }

    class ProfileViewHolder(mView: View) : RecyclerView.ViewHolder(
        mView
    ) {
        val mUsername: TextView = mView.findViewById(R.id.profileName)
        val mProgress: CircularProgressBar = mView.findViewById(R.id.profileProgress)
        val mAvatar: ImageView = mView.findViewById(R.id.profileAvatar)
        val mSubtitle: TextView = mView.findViewById(R.id.profileLastSeen)
        val mLevelText: TextView = mView.findViewById(R.id.profileLevel)
        val mLevelPercent: TextView = mView.findViewById(R.id.profileLevelProgress)
        val mPlatform: TextView = mView.findViewById(R.id.profilePlatform)
        val mNewTrophies: TextView = mView.findViewById(R.id.profileNewTrophies)
        val mIsPlus: ImageView = mView.findViewById(R.id.profileIsPlus)
        val mRanking: TextView = mView.findViewById(R.id.profileRank)
        val mStatusIcon: ImageView = mView.findViewById(R.id.profileStatusIcon)
        val mIsFavorite: ImageView = mView.findViewById(R.id.profileIsFavorite)
        val mIsFavoriteTriangle: View = mView.findViewById(R.id.profileFavoriteTriangle)

        /**
         * TextView only animates a marquee ellipsize while selected or focused, so the subtitle is
         * marked selected once when the holder is created.
         */
        init {
            mSubtitle.isSelected = true
        }
    }

    inner class PostDiffCallback(
        private val oldProfileList: List<PSNProfile>,
        private val newProfileList: List<PSNProfile>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldProfileList.size
        }

        override fun getNewListSize(): Int {
            return newProfileList.size
        }

        /**
         * Identity is the username, so two profiles with the same username are treated as the same
         * row even when their ids differ.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return (oldProfileList[oldItemPosition].username
                    == newProfileList[newItemPosition].username)
        }

        /**
         * Relies on PSNProfile's equals; when it returns false for a matched row, DiffUtil reports
         * a change and that row is bound again.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return (oldProfileList[oldItemPosition] == newProfileList[newItemPosition])
        }
    }

    companion object {}

    /**
     * Copies the initial values into a new ArrayList, so clearing data later in setProfileList
     * never touches the caller's list.
     */
    init {
        data = ArrayList()
        data.addAll(mInitialValues)
    }
}
