/*
 * Shows PSN profiles as selectable rows. Tapping a row flips its checkmark, adds or removes the
 * profile in selectedItems, and reports the new count to the listener. setProfileList replaces the
 * whole list. The selection and the search query are kept in separate fields, so they survive that
 * replacement. When a query is set, each bound name has its first match drawn in the theme's
 * accent color.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.app.Activity
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import java.util.Locale

class RecipientListAdapter(
        mInitialValues: List<PSNProfile>,
        private val mActivity: Activity,
        private var mListener: RecipientSelectionListener
) : RecyclerView.Adapter<RecipientListAdapter.PSNProfileViewHolder>() {

    /**
     * The constructor list is copied into a new list, so clearing and refilling it in
     * setProfileList never changes the caller's list.
     */
    private var data: MutableList<PSNProfile> = mutableListOf<PSNProfile>().apply {
        addAll(mInitialValues)
    }
    /**
     * setProfileList does not clear this list, so a profile picked before the list is filtered
     * stays selected even while its row is hidden.
     */
    private var selectedItems: MutableList<PSNProfile> = mutableListOf()

    private var mSearchQuery: String = ""

    /**
     * Returns the live list rather than a copy, so later taps change what the caller holds.
     */
    fun getSelectedProfiles() = selectedItems

    /**
     * Only stores the query. Rows that are already bound keep their old highlight until they are
     * bound again, for example after setProfileList.
     */
    fun setQuery(query: String) {
        mSearchQuery = query
    }

    fun setProfileList(profileList: List<PSNProfile>) {
        data.clear()
        data.addAll(profileList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    private fun getItemAt(position: Int): PSNProfile = data[position]

    override fun getItemId(position: Int): Long = getItemAt(position).id

    interface RecipientSelectionListener {
        fun onRecipientSelected(nbRecipients: Int)
    }

    class PSNProfileViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {

        val userName: TextView = mView.findViewById(R.id.profileName)
        val userImage: ImageView = mView.findViewById(R.id.profileAvatar)
        val userPlus: ImageView = mView.findViewById(R.id.profileIsPlus)
        val userChecked: ImageView = mView.findViewById(R.id.profileChecked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PSNProfileViewHolder {
        return PSNProfileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recipient_list_item, parent, false) )
    }

    override fun onBindViewHolder(holder: PSNProfileViewHolder, position: Int) {
        setProfile(data[position], holder)
    }

    private fun setProfile(profile: PSNProfile, holder: PSNProfileViewHolder) {
        // The listener is set on every bind because holders are recycled. The lambda captures this
        // profile, so a reused row toggles the profile it now shows.
        holder.itemView.setOnClickListener {
            ViewUtils.switchVisibility(holder.userChecked)
            // The checkmark flip above and this list change together. They stay in step because
            // each bind sets the checkmark from this same list.
            if (selectedItems.contains(profile)) {
                selectedItems.remove(profile)
                mListener.onRecipientSelected(selectedItems.size)
            } else {
                selectedItems.add(profile)
                mListener.onRecipientSelected(selectedItems.size)
            }
        }
        holder.userChecked.visibility = ViewUtils.getViewVisibility(selectedItems.contains(profile))
        holder.userName.text = profile.username
        if (mSearchQuery.isNotEmpty()) {
            setHighlightedText(holder.userName)
        }
        Glide.with(mActivity).load(profile.avatar).into(holder.userImage)
        holder.userPlus.visibility = ViewUtils.getViewVisibility(profile.isPlus)
    }

    private fun setHighlightedText(tv: TextView) {
        val string = SpannableString(tv.text)
        // The match is searched in the lowercased name. For "Dranelix" and query "an", start is 2
        // and end is 2 + 2 = 4, so the span covers "an".
        val end = tv.text.toString().toLowerCase(Locale.getDefault()).indexOf(mSearchQuery) + mSearchQuery.length
        // A single empty state set matches every view state, so the accent color applies whether
        // the row is pressed, selected or idle.
        val colors = ColorStateList(
                arrayOf(intArrayOf()),
                intArrayOf(
                        ThemeUtils.getThemeAttrColor(mActivity, R.attr.colorAccent)
                )
        )
        // Only the text color is set here: a null family, style 0 and size -1 leave the font
        // unchanged.
        val style = TextAppearanceSpan(null, 0, -1, colors, null)
        string.setSpan(style, tv.text.toString().toLowerCase(Locale.getDefault()).indexOf(mSearchQuery), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv.text = string
    }
}
