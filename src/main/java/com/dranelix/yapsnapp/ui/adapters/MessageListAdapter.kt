/*
 * Feeds a RecyclerView with the messages of one conversation and picks one of three row layouts
 * for each message: system messages, messages whose sender equals the main profile's username, and
 * all others. The adapter keeps its own mutable copy of the list. setMessageList replaces that
 * copy, diffing by psnId when rows already exist and doing a full refresh otherwise. Sent and
 * received rows decide whether to show the time label from the previous row, show text, sticker or
 * image content, and send clicks to the MessageClickListener given at construction. Images load
 * through loadWithGlide, which adds bearer-token headers to http image links; sent messages whose
 * psnId starts with "tmp_" also get a resend or loading icon.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNMessage
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.GuidToIdMap
import com.dranelix.yapsnapp.utils.ViewUtils

/**
 * Adapter displaying the messages of a conversation
 */
class MessageListAdapter(
    mInitialValues: List<PSNMessage>,
    isGroup: Boolean,
    mainProfile: PSNProfile,
    accessToken: String,
    activity: Activity,
    listener: MessageClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list that every bind, view-type and id lookup reads by position; filled from the
     * constructor list and then replaced in place by setMessageList.
     */
    private var data: MutableList<PSNMessage> = mutableListOf()
    private val mProfile: PSNProfile = mainProfile
    private val mAccessToken: String = accessToken
    private var mActivity: Activity = activity
    private val mListener: MessageClickListener = listener
    private val mIsGroup: Boolean = isGroup
    /**
     * Supplies the Long ids that getItemId returns for each message's string psnId.
     */
    private val guidToIdMap = GuidToIdMap()
    /**
     * Computed once per adapter from the activity's screen size; the same pair sizes each holder's
     * image view and is passed as the Glide override in all three load paths.
     */
    private val imageWidth: Int = ViewUtils.getScreenWidthPortion(mActivity, 2)
    private val imageHeight: Int = ViewUtils.getScreenHeightPortion(mActivity, 4)
    /**
     * One cross-fade factory shared by every image and sticker request, with cross-fading turned
     * on for the placeholder-to-image transition.
     */
    private val mCrossFadeFactory = DrawableCrossFadeFactory.Builder()
        .setCrossFadeEnabled(true).build()

    companion object {
        const val ACCEPT_HEADER: String = "*/*"
        // View type codes returned by getItemViewType and matched again in onCreateViewHolder and
        // onBindViewHolder, so the three must stay in step.
        const val MESSAGE_SENT = 0
        const val MESSAGE_RECEIVED = 1
        const val MESSAGE_SYSTEM = 2

        // Pixel paddings computed once when the companion object initializes; received rows use
        // them around their text.
        val ten_dp = ViewUtils.dpToPx(10)
        val six_dp = ViewUtils.dpToPx(6)
        val sixteen_dp = ViewUtils.dpToPx(16)
    }

    /**
     * Because the initial messages are copied here, a non-empty constructor list makes the first
     * setMessageList call take the diff path.
     */
    init {
        data.addAll(mInitialValues)
    }

    /**
     * Callbacks for the row's long click, the image's click, and the resend tap on a failed sent
     * message's status icon.
     */
    interface MessageClickListener {
        fun onMessageLongClicked(msg: PSNMessage, view: View)
        fun onMessageClicked(msg: PSNMessage)
        fun onResendMessageClicked(msg: PSNMessage)
        fun onImageClicked(msg: PSNMessage, imageView: ImageView)
    }

    /**
     * The callback gets data itself, not a copy, so the diff must be calculated before data is
     * cleared; otherwise the old list would look empty. Updates are dispatched only after data
     * holds the new list, so RecyclerView rebinds against the new contents. Example: old [a, b]
     * and new [a, b, c] dispatch one insert at position 2, while an empty old list falls through
     * to a full notifyDataSetChanged.
     */
    fun setMessageList(messageList: List<PSNMessage>) {
        if (data.isNotEmpty()) {
            val diffResult = DiffUtil.calculateDiff(PostDiffCallback(data, messageList))
            data.clear()
            data.addAll(messageList)
            diffResult.dispatchUpdatesTo(this)
        } else {
            data.addAll(messageList)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = data.size

    private fun getItemAt(position: Int): PSNMessage {
        return data[position]
    }

    /**
     * The system check comes first, so a system message keeps the system layout even when its
     * sender is the main user. The sender test is a case-sensitive string equality with the
     * username.
     */
    override fun getItemViewType(position: Int): Int {
        if (data[position].isSystemMessage()) {
            return MESSAGE_SYSTEM
        }
        return if (data[position].sender == mProfile.username) {
            MESSAGE_SENT
        } else {
            MESSAGE_RECEIVED
        }
    }

    /**
     * Converts the message's string psnId into the Long id that RecyclerView works with.
     */
    override fun getItemId(position: Int): Long {
        return guidToIdMap.getIdByGuid(getItemAt(position).psnId)
    }


    /**
     * Sent and received holders receive the precomputed image size. Any unknown view type falls
     * back to the system layout, so lateinit viewHolder is assigned on every branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            MESSAGE_SENT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_sent_item, parent, false)
                viewHolder = PSNMessageSendViewHolder(view, imageWidth, imageHeight)
            }
            MESSAGE_RECEIVED -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_received_item, parent, false)
                viewHolder = PSNMessageReceivedViewHolder(view, imageWidth, imageHeight)
            }
            MESSAGE_SYSTEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_system_item, parent, false)
                viewHolder = PSNMessageSystemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_system_item, parent, false)
                viewHolder = PSNMessageSystemViewHolder(view)
            }
        }

        return viewHolder
    }

    /**
     * Binding dispatches on the holder's own itemViewType; each cast matches the holder class that
     * onCreateViewHolder built for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            MESSAGE_SENT -> setSentMessage(position, holder as PSNMessageSendViewHolder)
            MESSAGE_RECEIVED -> setReceivedMessage(position, holder as PSNMessageReceivedViewHolder)
            MESSAGE_SYSTEM -> setSystemMessage(data[position], holder as PSNMessageSystemViewHolder)
        }
        // The long-click listener is set on every bind for all view types, so a recycled holder
        // never keeps a listener for another message; it reads the holder's current position, as
        // rows shift without a rebind when messages arrive.
        holder.itemView.setOnLongClickListener {
            mListener.onMessageLongClicked(data[holder.adapterPosition], it)
            true
        }


    }

    /**
     * Binds a row of the main user's own message: time label, text, sticker or image content, and
     * a sending-status icon.
     */
    private fun setSentMessage(position: Int, holder: PSNMessageSendViewHolder) {
        val message = data[position]

        // Show the first message date
        if (position == 0) {
            // The first row always shows its time. Visibility is set on every bind because a
            // recycled holder may arrive with the label hidden.
            holder.messageDate.visibility = ViewUtils.getViewVisibility(true)
        }
        // If it is not the first position
        if (position >= 1) {
            // Show unless the previous message is from the same sender in the same minute
            holder.messageDate.visibility = ViewUtils.getViewVisibilityGone(
                !(data[position - 1].sender.equals(message.sender, false) &&
                        DateUtils.sameMinute(
                            data[position - 1].creationDate,
                            message.creationDate
                        ))
            )
        }

        holder.messageDate.text = DateUtils.formatTimeOnly(message.creationDate)

        // Text size is reset to 16sp on each bind so a holder that showed a large emoji returns to
        // normal. Content of exactly two UTF-16 chars whose first is a surrogate is a single
        // supplementary character, e.g. "😀", and gets 56sp; "hi" stays at 16sp. Null content fails
        // the length check, so the !! is not reached.
        if (message.messageType == "TEXT") {
            holder.messageImage.visibility = View.GONE
            holder.messageContent.visibility = View.VISIBLE
            holder.messageContent.text = message.content
            holder.messageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            if (message.content?.length == 2 && message.content!!.first().isSurrogate()) {
                holder.messageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56F)
            }

        } else if (message.messageType == "STICKER") {
            holder.messageImage.visibility = View.VISIBLE
            holder.messageContent.visibility = View.GONE
            loadWithGlide("STICKER", message.stickerLink, holder.messageImage)
            // A recycled holder drops the listeners of an image it showed before.
            holder.messageImage.setOnClickListener(null)
            holder.messageImage.setOnLongClickListener(null)
        } else if (message.messageType == "IMAGE") {
            holder.messageImage.visibility = View.VISIBLE
            holder.messageContent.visibility = View.GONE
            loadWithGlide("IMAGE", message.attachLink, holder.messageImage)
            // The listeners capture the message bound here, so a later click reports this row's
            // message even if the list has moved since.
            holder.messageImage.setOnClickListener { view ->
                mListener.onImageClicked(
                    message,
                    view as ImageView
                )
            }
            holder.messageImage.setOnLongClickListener {
                mListener.onMessageLongClicked(
                    message,
                    holder.itemView
                ); true
            }
        }

        // If the Guid for the message id is a tmp, then show the sending status
        holder.messageStatus.visibility = ViewUtils.getViewVisibilityGone(
            message.psnId.startsWith("tmp_")
        )
        // Cleared first so only a pending message that is not currently sending ends up with a
        // tappable status icon. Messages without the "tmp_" prefix hide the icon, pending ones
        // that are sending show a circular loader, and the rest show a close icon whose tap asks
        // the listener to resend.
        holder.messageStatus.setOnClickListener(null)
        if (holder.messageStatus.visibility == View.VISIBLE) {
            if (!message.isSending) {
                GlideApp.with(mActivity)
                    .load(R.drawable.close_circle_outline)
                    .into(holder.messageStatus)
                holder.messageStatus.setOnClickListener {
                    mListener.onResendMessageClicked(message)
                }
            } else {
                GlideApp.with(mActivity)
                    .load(ViewUtils.getCircularLoaderWithSize(mActivity, 2f, 10f))
                    .into(holder.messageStatus)
            }
        }
    }

    /**
     * Binds a row of another user's message. It follows the same date and content rules as sent
     * rows, adds the sender's name, and has no status icon.
     */
    private fun setReceivedMessage(position: Int, holder: PSNMessageReceivedViewHolder) {
        val message = data[position]
        // Show the first message date
        if (position == 0) {
            holder.messageDate.visibility = ViewUtils.getViewVisibility(true)
        }
        // If it is not the first position
        if (position >= 1) {
            // Show unless the previous message is from the same sender in the same minute
            holder.messageDate.visibility = ViewUtils.getViewVisibilityGone(
                !(data[position - 1].sender.equals(message.sender, false) &&
                        DateUtils.sameMinute(
                            data[position - 1].creationDate,
                            message.creationDate
                        ))
            )
        }

        // Reads the visibility chosen just above, so the text's bottom padding is 16dp when the
        // time label is shown and 6dp when it is hidden.
        if (holder.messageDate.visibility == View.VISIBLE) {
            holder.messageContent.setPadding(ten_dp, six_dp, ten_dp, sixteen_dp)
        } else {
            holder.messageContent.setPadding(ten_dp, six_dp, ten_dp, six_dp)
        }

        if (message.messageType == "TEXT") {
            holder.messageImage.visibility = View.GONE
            holder.messageContent.visibility = View.VISIBLE
            holder.messageContent.text = message.content
            holder.messageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            if (message.content?.length == 2 && message.content!!.first().isSurrogate()) {
                holder.messageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56F)
            }
        } else if (message.messageType == "STICKER") {
            holder.messageImage.visibility = View.VISIBLE
            holder.messageContent.visibility = View.GONE
            loadWithGlide("STICKER", message.stickerLink, holder.messageImage)
            // A recycled holder drops the listeners of an image it showed before.
            holder.messageImage.setOnClickListener(null)
            holder.messageImage.setOnLongClickListener(null)
        } else if (message.messageType == "IMAGE") {
            holder.messageImage.visibility = View.VISIBLE
            holder.messageContent.visibility = View.GONE
            // Here the listeners are set before the image load starts, the reverse of the sent-row
            // order. The order has no effect on the result.
            holder.messageImage.setOnClickListener { view ->
                mListener.onImageClicked(
                    message,
                    view as ImageView
                )
            }
            holder.messageImage.setOnLongClickListener {
                mListener.onMessageLongClicked(
                    message,
                    holder.itemView
                ); true
            }
            loadWithGlide("IMAGE", message.attachLink, holder.messageImage)
        }

        holder.messageDate.text = DateUtils.formatTimeOnly(message.creationDate)
        // The sender's name is shown only in group conversations; it is set on every bind because
        // holders are reused.
        holder.messageSender.visibility = ViewUtils.getViewVisibilityGone(mIsGroup)
        holder.messageSender.text = message.sender

    }

    /**
     * A system row shows only its trimmed text; null content leaves the text null.
     */
    private fun setSystemMessage(message: PSNMessage, holder: PSNMessageSystemViewHolder) {
        holder.messageContent.text = message.content?.trim()
    }

    /**
     * A null or blank URL requests nothing and leaves the target view as it is. Image URLs
     * starting with "http" (which includes https) get authenticated headers, other image URLs load
     * plainly, and stickers load without corner rounding or an error drawable.
     */
    private fun loadWithGlide(messageType: String, url: String?, target: ImageView) {
        if (!url.isNullOrBlank()) {
            // Accept-Language comes from the URL's npLanguage parameter:
            // "...?npLanguage=fr&size=m" gives "fr", a trailing "...npLanguage=de" gives "de", and
            // a URL without it falls back to "en". The User-Agent is empty when the configuration
            // has no OAuth settings.
            if (messageType == "IMAGE" && url.startsWith("http")) {
                // Add PSN Headers
                val headers = LazyHeaders.Builder()
                    .addHeader("Authorization", "Bearer $mAccessToken")
                    .addHeader("Accept", ACCEPT_HEADER)
                    .addHeader("Accept-Language", url.substringAfter("npLanguage=", "en").substringBefore("&"))
                    .addHeader("Accept-encoding", "gzip, deflate")
                    .addHeader("Cache-Control", "no-cache")
                    .addHeader(
                        "User-Agent",
                        YaPSNappApplication.config.configuration.oauthConfig?.browserUserAgent ?: ""
                    )
                    .build()

                // Wrapping the URL with its headers lets Glide send the bearer token and other
                // headers with this request.
                val glideUrl = GlideUrl(url, headers)
                GlideApp.with(mActivity).load(glideUrl)
                    .placeholder(ViewUtils.getCircularLoader(mActivity))
                    .transition(DrawableTransitionOptions.withCrossFade(mCrossFadeFactory))
                    .apply(RequestOptions().override(imageWidth, imageHeight))
                    .transform(RoundedCorners(ViewUtils.dpToPx(6)))
                    .error(R.drawable.image_broken)
                    .into(target)
            } else if (messageType == "IMAGE") {
                GlideApp.with(mActivity).load(url)
                    .placeholder(ViewUtils.getCircularLoader(mActivity))
                    .transition(DrawableTransitionOptions.withCrossFade(mCrossFadeFactory))
                    .apply(RequestOptions().override(imageWidth, imageHeight))
                    .transform(RoundedCorners(ViewUtils.dpToPx(6)))
                    .error(R.drawable.image_broken)
                    .into(target)
            } else if (messageType == "STICKER") {
                // Stickers keep the override size and cross-fade but skip the rounded corners and
                // the broken-image fallback that photos get.
                GlideApp.with(mActivity).load(url)
                    .placeholder(ViewUtils.getCircularLoader(mActivity))
                    .transition(DrawableTransitionOptions.withCrossFade(mCrossFadeFactory))
                    .apply(RequestOptions().override(imageWidth, imageHeight))
                    .into(target)
            }
        }
    }

    /**
     * Holds the views of a sent row. The init block fixes the image view's size once, when the
     * holder is created, so every image or sticker it later shows uses the same box.
     */
    class PSNMessageSendViewHolder(mView: View, mWidth: Int, mHeight: Int) :
        RecyclerView.ViewHolder(mView) {

        val messageContent: TextView =
            mView.findViewById(R.id.messageTextContent) as AppCompatTextView
        val messageImage: ImageView =
            mView.findViewById(R.id.messageImageContent) as AppCompatImageView
        val messageDate: TextView = mView.findViewById(R.id.messageDate) as AppCompatTextView
        val messageStatus: ImageView = mView.findViewById(R.id.messageStatus) as AppCompatImageView

        init {
            messageImage.layoutParams.width = mWidth
            messageImage.layoutParams.height = mHeight
            messageImage.requestLayout()
        }

    }

    /**
     * Same as the sent holder, but it looks up a different image view id and adds the sender label
     * in place of the status icon.
     */
    class PSNMessageReceivedViewHolder(mView: View, mWidth: Int, mHeight: Int) :
        RecyclerView.ViewHolder(mView) {

        val messageContent: TextView =
            mView.findViewById(R.id.messageTextContent) as AppCompatTextView
        val messageImage: ImageView =
            mView.findViewById(R.id.messageImageContentReceived) as AppCompatImageView
        val messageDate: TextView = mView.findViewById(R.id.messageDate) as AppCompatTextView
        val messageSender: TextView = mView.findViewById(R.id.messageSender) as AppCompatTextView

        init {
            messageImage.layoutParams.width = mWidth
            messageImage.layoutParams.height = mHeight
            messageImage.requestLayout()
        }
    }

    /**
     * Holds a system row, which has a text view only.
     */
    class PSNMessageSystemViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {

        val messageContent: TextView =
            mView.findViewById(R.id.messageTextContent) as AppCompatTextView

    }


    /**
     * Compares the adapter's current list with the incoming one for DiffUtil. Items are matched by
     * psnId, so a message whose id changes from a "tmp_" value to another id counts as one removal
     * plus one insertion, not as an update.
     */
    inner class PostDiffCallback
    constructor(
        private val oldMessageList: List<PSNMessage>,
        private val newMessageList: List<PSNMessage>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldMessageList.size
        override fun getNewListSize(): Int = newMessageList.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldMessageList[oldItemPosition].psnId == newMessageList[newItemPosition].psnId
        }

        // A message whose fields changed (e.g. its sending state) is rebound.
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldMessageList[oldItemPosition] == newMessageList[newItemPosition]
        }
    }

}
