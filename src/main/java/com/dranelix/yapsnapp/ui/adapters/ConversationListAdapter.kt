/*
 * Shows conversations in a RecyclerView list, one row each, with a title, date, unread count, a
 * formatted preview of the last message and an avatar. The adapter keeps its own copy of the items
 * in data, and setItemList replaces it either with a DiffUtil pass or a full refresh. Binding
 * fills a recycled row and forwards clicks and long clicks to the owning ConversationListFragment.
 * Thumbnail URLs are loaded through Glide with bearer-token headers built from the current
 * mAccessToken, so call setAccessToken before rows bind with a new token.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.datatype.ConversationListItem
import com.dranelix.yapsnapp.fragments.ConversationListFragment
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.GuidToIdMap
import com.dranelix.yapsnapp.utils.ViewUtils

class ConversationListAdapter(mInitialValues: List<ConversationListItem>,
                              accessToken: String,
                              fragment: ConversationListFragment) : RecyclerView.Adapter<ConversationListAdapter.ConversationItemViewHolder>() {
    /**
     * The adapter's own list: the init block and setItemList copy elements into it, so later
     * changes to a caller's list do not reach it.
     */
    private val data = mutableListOf<ConversationListItem>()
    private var mFragment = fragment
    private val guidToIdMap = GuidToIdMap()
    private var mAccessToken = accessToken
    /**
     * One cross-fade factory shared by every authenticated image load.
     */
    private val mCrossFadeFactory = DrawableCrossFadeFactory.Builder()
        .setCrossFadeEnabled(true)
        .build()

    init {
        data.addAll(mInitialValues)
    }

    /**
     * Only loads started after this call use the new token; images already loaded or in flight
     * keep the old headers.
     */
    fun setAccessToken(accessToken: String) {
        mAccessToken = accessToken
    }

    fun setItemList(conversations: List<ConversationListItem>) {
        if (data.isNotEmpty()) {
            // The callback reads data itself as the old list, so the diff must be computed before
            // data is cleared. calculateDiff runs synchronously, so this order is sufficient.
            val result = DiffUtil.calculateDiff(PostDiffCallback(data, conversations))
            data.clear()
            data.addAll(conversations)
            result.dispatchUpdatesTo(this)
        } else {
            // data is empty here, so adding without clearing gives exactly the new list, and a
            // full refresh is enough.
            data.addAll(conversations)
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAt(position: Int): ConversationListItem {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        // The RecyclerView id comes from guidToIdMap, keyed by the conversation uid rather than by
        // position.
        return guidToIdMap.getIdByGuid(data[position].conversation.uid)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.conversation_list_item, parent, false)
        return ConversationItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: ConversationItemViewHolder, position: Int) {
        setConversationItem(data[position], holder)
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not captured at bind time, because diff
            // updates can move the row. NO_POSITION means the row is being removed or has no
            // position yet.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) mFragment.onConversationClicked(data[pos])
        }
        holder.itemView.setOnLongClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) mFragment.onConversationLongClicked(data[pos], it)
            // Returning true consumes the long click, so no normal click follows it.
            true
        }
    }

    private fun setConversationItem(conversation: ConversationListItem, holder: ConversationItemViewHolder) {
        holder.mNewMessages.text = conversation.unread.toString()
        holder.mNewMessages.visibility = ViewUtils.getViewVisibilityGone(conversation.unread != 0)
        holder.mTitle.text = conversation.conversation.recipients
        holder.mDate.text = DateUtils.formatForConversationList(conversation.lastMessage?.creationDate)
        // Attachment types show a fixed label. Otherwise the content is HTML-encoded because
        // fromHtml parses the result below. A missing message or missing content shows "-".
        var text = when (conversation.lastMessage?.messageType) {
            "STICKER", "IMAGE" -> mFragment.getString(R.string.conversation_list_message_attachment)
            else -> TextUtils.htmlEncode(conversation.lastMessage?.content ?: "-")
        }
        if (conversation.conversation.isGroup && conversation.lastMessage?.sender != null && !conversation.lastMessage?.sender.isNullOrBlank()) {
            // Example: a group with sender "Ann" and content "a<b" gives "Ann: a&lt;b", which
            // becomes "<b>Ann: a&lt;b</b>" when the message is unread.
            text = "${TextUtils.htmlEncode(conversation.lastMessage!!.sender ?: "")}: $text"
        }
        if (conversation.lastMessage != null && !conversation.lastMessage!!.isRead) {
            text = "<b>$text</b>"
        } else {
            text = "<i>$text</i>"
        }
        if (conversation.lastMessage != null && !conversation.lastMessage!!.isRead) {
            holder.mDetails.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(YaPSNappApplication.instance, R.drawable.new_message_drawable), null, null, null)
            holder.mDetails.setPadding(ViewUtils.dpToPx(6), holder.mDetails.paddingTop, 0, 0)
        } else {
            // Both branches set the drawable and padding, because a recycled holder would
            // otherwise keep the unread marker from its previous row.
            holder.mDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            holder.mDetails.setPadding(0, holder.mDetails.paddingTop, 0, 0)
        }
        holder.mDetails.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // mImage and mImageNoAvatar have complementary conditions, so exactly one of them is
        // visible: the count badge appears only for a group with no thumbnail.
        holder.mImage.visibility = ViewUtils.getViewVisibility(!conversation.conversation.isGroup || !conversation.conversation.thumbnailUrl.isNullOrBlank())
        holder.mImageNoAvatar.visibility = ViewUtils.getViewVisibility(conversation.conversation.isGroup && conversation.conversation.thumbnailUrl.isNullOrBlank())
        if (!conversation.conversation.thumbnailUrl.isNullOrBlank()) {
            loadWithPSNAuthentication(conversation.conversation.thumbnailUrl, holder.mImage)
        } else {
            if (!conversation.conversation.isGroup) {
                // With no thumbnail, a one-to-one conversation uses the first recipient avatar, or
                // the default account icon when the list is empty.
                if (conversation.recipientsAvatar.isNotEmpty()) {
                    GlideApp.with(holder.itemView)
                        .load(conversation.recipientsAvatar[0])
                        .into(holder.mImage)
                } else {
                    GlideApp.with(holder.itemView)
                        .load(R.drawable.account_circle)
                        .into(holder.mImage)
                }
            } else {
                holder.mImageNoAvatar.text = conversation.nbRecipients.toString()
                // mutate() keeps the color filter from spreading to other views that share the
                // same background drawable state.
                holder.mImageNoAvatar.background.mutate().setColorFilter(Color.DKGRAY, PorterDuff.Mode.ADD)
            }
        }
    }

    // Loads an image that needs the user's bearer token; the language header comes from the URL's npLanguage parameter.
    private fun loadWithPSNAuthentication(url: String?, target: ImageView) {
        // Bearer and Accept headers are added first; the same builder then receives the remaining
        // headers before build().
        val builder = LazyHeaders.Builder()
            .addHeader("Authorization", "Bearer $mAccessToken")
            .addHeader("Accept", "*/*")
        // The value runs up to the next "&". The "en" fallback applies when the parameter is
        // missing or empty.
        var npLanguage = url?.substringAfter("npLanguage=", "")?.substringBefore("&")
        // Example: "...?npLanguage=fr&size=m" yields "fr". A URL without the parameter makes
        // substringAfter return "", which falls back to "en".
        if (npLanguage == null || npLanguage.isEmpty()) {
            npLanguage = "en"
        }
        val model = GlideUrl(url,
            builder.addHeader("Accept-Language", npLanguage)
                .addHeader("Accept-encoding", "gzip, deflate")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("User-Agent", YaPSNappApplication.config.configuration.oauthConfig?.browserUserAgent ?: "")
                .build()
        )
        // The request is tied to the fragment's lifecycle, and the placeholder needs the fragment
        // to be attached to an activity when this runs. A failed load shows the broken-image
        // drawable.
        GlideApp.with(mFragment)
            .load(model)
            .placeholder(ViewUtils.getCircularLoader(mFragment.activity!!))
            .transition(DrawableTransitionOptions.withCrossFade(mCrossFadeFactory))
            .apply(RequestOptions.circleCropTransform())
            .transform(CircleCrop(), RoundedCorners(ViewUtils.dpToPx(6)))
            .error(R.drawable.image_broken)
            .into(target)
    }

    /**
     * Looks up the row's views once per holder, so rebinding a recycled row does not search the
     * view tree again.
     */
    class ConversationItemViewHolder(mView: View) :
        RecyclerView.ViewHolder(mView) {
        val mTitle: TextView = mView.findViewById(R.id.conversationName)
        val mImage: ImageView = mView.findViewById(R.id.conversationAvatar)
        val mImageNoAvatar: TextView = mView.findViewById(R.id.conversationAvatarNumber)
        val mDate: TextView = mView.findViewById(R.id.conversationDate)
        val mDetails: TextView = mView.findViewById(R.id.conversationDetails)
        val mNewMessages: TextView = mView.findViewById(R.id.conversationNewMessages)
    }

    inner class PostDiffCallback(private val oldConversationList: List<ConversationListItem>,
                                 private val newConversationList: List<ConversationListItem>) :
        DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldConversationList.size

        override fun getNewListSize(): Int = newConversationList.size

        /**
         * Rows count as the same item when their conversation uid matches, which lets DiffUtil
         * report a change or a move instead of a remove and an insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldConversationList[oldItemPosition].conversation.uid == newConversationList[newItemPosition].conversation.uid


        /**
         * Contents are compared with equals on the whole item, so any field that equals covers
         * triggers a rebind of the row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldConversationList[oldItemPosition] == newConversationList[newItemPosition]
    }
}
