/*
 * Shows one conversation's messages in a reversed list fed by MessageListViewModel, and sends
 * text, stickers and picked images through that view model. onCreate reads the conversation id and
 * title from the intent and builds the view model. It then observes the message list to choose
 * between jumping to the newest message and restoring the scroll position after older messages
 * load. The send button's tag holds a drawable id that works as a three-way mode (sticker,
 * keyboard, send), switched by the text watcher, the keyboard height listener, the button itself
 * and back presses. While resumed, a timer asks for new messages once the last sync is ten seconds
 * old or more, and images are loaded and saved with Glide using bearer-token headers.
 */
package com.dranelix.yapsnapp.activities

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNMessage
import com.dranelix.yapsnapp.database.entities.Sticker
import com.dranelix.yapsnapp.fragments.StickerFragment
import com.dranelix.yapsnapp.ui.StickerViewAdapter
import com.dranelix.yapsnapp.ui.adapters.MessageListAdapter
import com.dranelix.yapsnapp.utils.FileUtils
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.HeightProvider
import com.dranelix.yapsnapp.utils.StickerPack
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.MessageListViewModel
import com.dranelix.yapsnapp.viewmodel.factory.MessageListViewModelFactory
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.listeners.OnImageChangeListener
import com.stfalcon.imageviewer.loader.ImageLoader

import kotlinx.android.synthetic.main.activity_message_list.*

import timber.log.Timber

import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Acts as the click listener for both the message adapter and the sticker pages, so long clicks,
 * resends, image taps and sticker picks all come back to this class.
 */
class MessageListActivity : YaPSNappActivity(), MessageListAdapter.MessageClickListener,
    StickerViewAdapter.StickerClickListener {

    internal lateinit var viewModel: MessageListViewModel

    private lateinit var mAdapter: MessageListAdapter

    /**
     * Filled from the intent extras in onCreate; the title goes to the toolbar and the uid to the
     * view model factory.
     */
    private var mConversationTitle: String = ""
    private var mConversationUid: String = ""

    /**
     * java.util.Timer runs its tasks on a background thread, so the auto refresh task reads
     * viewModel and writes mLastStartRefresh off the main thread.
     */
    private var timer = Timer()

    private var hp: HeightProvider? = null

    var isKeyBoardVisible: Boolean = false

    /**
     * True while the sticker panel is shown in place of the keyboard; it keeps the height listener
     * from hiding the panel when the keyboard goes away, and makes back close the panel first.
     */
    var isStickerOpen: Boolean = false

    /**
     * Overwritten with each non-zero height the height listener reports; the initial value holds
     * only until the first report.
     */
    private var mKeyboardHeight = 230

    /**
     * mLastStartRefresh is stamped on each message list delivery, and mLastEndRefresh follows the
     * view model's lastSync; the timer measures the refresh age from mLastEndRefresh.
     */
    var mLastStartRefresh: Date? = null
    var mLastEndRefresh: Date? = null

    /**
     * Copied once in onCreate; the pager adapter and the tab mediator both index it by position,
     * so pages and tabs stay one-to-one.
     */
    private var mStickerList: List<StickerPack> = emptyList()

    /**
     * Starts at 0, so the first non-empty list always counts as new: a newest creation time of
     * 1000 is greater than 0, so the list scrolls to position 0.
     */
    private var newestMessageTime: Long = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that views inflate with
        // the chosen theme.
        ThemeUtils.applyTheme(this)
        super.onCreate(savedInstanceState)
        // Restores a pending gallery save target after recreation, so a storage permission result
        // arriving in a new instance still knows what to download.
        savedInstanceState?.let {
            saveAttachLink = it.getString(STATE_KEY_SAVE_ATTACH_LINK)
            saveFileName = it.getString(STATE_KEY_SAVE_FILE_NAME)
        }
        setContentView(R.layout.activity_message_list)

        // Set toolbar to action bar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Both extras are force-unwrapped, so starting this activity without either key throws a
        // NullPointerException here.
        mConversationUid = intent.getStringExtra(INTENT_KEY_CONVERSATION_ID)!!
        mConversationTitle = intent.getStringExtra(INTENT_KEY_CONVERSATION_TITLE)!!
        toolbar.title = mConversationTitle
        title = toolbar.title

        // ViewModelProvider returns the same view model across configuration changes; the factory
        // binds it to this conversation uid.
        viewModel = ViewModelProvider(
            this,
            MessageListViewModelFactory(
                YaPSNappApplication.instance,
                mConversationUid
            )
        ).get(MessageListViewModel::class.java)

        viewModel.mConversationNbTotalMessages.observe(this) {
        }

        mStickerList = viewModel.stickerList

        // This observer uses mAdapter, which is only assigned further down; that works because
        // LiveData first delivers to a lifecycle observer once the activity is at least started,
        // after onCreate returns.
        viewModel.messageList.observe(this) { messageList ->
            Timber.d("Setting message list")
            // The layout state is captured before the adapter gets the new list, so it can be put
            // back when older messages are added at the far end.
            val oldListState = messageListRecyclerView.layoutManager?.onSaveInstanceState()

            mAdapter.setMessageList(messageList)

            if (messageList.isNotEmpty()) {
                // newestMessageTime holds the newest message's creation time in ms. A later time
                // (e.g. 1500 after 1000) means a message arrived, so jump to the bottom.
                // Otherwise older messages were added by the swipe refresh, so the
                // spinner stops and the scroll position saved above is put back.
                if ((messageList.first().creationDate?.time ?: 0) > newestMessageTime) {
                    Timber.d("New 'new' messages detected, scrolling to position 0")
                    messageListRecyclerView.scrollToPosition(0)
                } else {
                    Timber.d("New 'old' messages detected, resetting state")
                    messageListSwipeRefresh.isRefreshing = false
                    messageListRecyclerView.layoutManager?.onRestoreInstanceState(oldListState)
                }

                // Runs after either branch; a null creation date on the newest message is stored
                // as 0.
                newestMessageTime = messageList.first().creationDate?.time ?: 0
            }

            // Stamped on every delivery, including an empty list.
            mLastStartRefresh = Date()
        }

        // The adapter starts empty and is filled by the messageList observer; a null access token
        // is passed on as an empty string.
        mAdapter = MessageListAdapter(
            emptyList(),
            viewModel.mConversation.isGroup,
            viewModel.mainProfile,
            viewModel.currentPsnAccount.accessToken ?: "", this, this
        )
        // Stable ids must be turned on before the adapter is attached to the RecyclerView, which
        // happens on the next line.
        mAdapter.setHasStableIds(true)

        messageListRecyclerView.adapter = mAdapter
        // With reverseLayout, position 0 sits at the bottom, so the first list element (the
        // newest, as the observer compares it) is shown lowest, and scrolling to 0 reveals it.
        messageListRecyclerView.layoutManager = LinearLayoutManager(messageListRecyclerView.context)
        (messageListRecyclerView.layoutManager as LinearLayoutManager).reverseLayout = true
        (messageListRecyclerView.layoutManager as LinearLayoutManager).isSmoothScrollbarEnabled =
            true
        messageListRecyclerView.itemAnimator = DefaultItemAnimator()

        // Tints the pull-to-refresh spinner with the theme's accent color.
        messageListSwipeRefresh.setColorSchemeColors(ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent))

        // A non-zero height is taken as the keyboard being shown: the sticker panel is sized to
        // match and made visible behind it, so swapping to stickers keeps the layout still. A zero
        // height hides the panel unless stickers were opened on purpose.
        hp = HeightProvider(this).init().setHeightListener { height ->
            if (height != 0) {
                isKeyBoardVisible = true
                mKeyboardHeight = height
                messageListStickerKeyboard.layoutParams.height = height
                messageListStickerKeyboard.visibility = View.VISIBLE
                messageListStickerKeyboard.requestLayout()
                isStickerOpen = false
                // The icon follows the text: an empty input offers the sticker mode, any text
                // offers send.
                val icon = if (messageListInputText.text.isNullOrEmpty()) R.drawable.sticker_emoji else R.drawable.send
                messageListSendButton.setImageResource(icon)
                messageListSendButton.tag = icon
            } else {
                isKeyBoardVisible = false
                if (!isStickerOpen) {
                    messageListStickerKeyboard.visibility = View.GONE
                }
            }
        }

        // Keeps the send button's tag in step with the text, so typing switches any mode,
        // including menu_message_text, to send, and clearing switches back to sticker_emoji.
        messageListInputText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (s != null && s.isNotEmpty()) {
                    messageListSendButton.setImageResource(R.drawable.send)
                    messageListSendButton.tag = R.drawable.send
                } else {
                    messageListSendButton.setImageResource(R.drawable.sticker_emoji)
                    messageListSendButton.tag = R.drawable.sticker_emoji
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // onClick compares this tag, so it needs an initial value before any text is typed; a null
        // tag would match no branch and the click would do nothing.
        messageListSendButton.tag = R.drawable.sticker_emoji

        // Opens the keyboard on entry; isKeyBoardVisible is set at once instead of waiting for the
        // height listener's first report.
        messageListInputText.requestFocus()
        showKeyboard(this)
        this.isKeyBoardVisible = true

        // The tag picks the action. sticker_emoji hides the keyboard and marks stickers open, so
        // the panel stays visible when the height drops to 0. menu_message_text brings the
        // keyboard back. send builds and sends a text message.
        messageListSendButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (v.tag == R.drawable.sticker_emoji) {
                    this@MessageListActivity.hideKeyboard(this@MessageListActivity)
                    isStickerOpen = true
                    messageListSendButton.setImageResource(R.drawable.menu_message_text)
                    messageListSendButton.tag = R.drawable.menu_message_text
                } else if (v.tag == R.drawable.menu_message_text) {
                    this@MessageListActivity.showKeyboard(this@MessageListActivity)
                    isStickerOpen = false
                    messageListSendButton.setImageResource(R.drawable.sticker_emoji)
                    messageListSendButton.tag = R.drawable.sticker_emoji
                } else if (v.tag == R.drawable.send) {
                    Timber.d("Sending %s...", messageListInputText.text)
                    // The message gets a temporary id made from "tmp_" plus the current time in
                    // milliseconds and is flagged as sending and read.
                    viewModel.sendTextMessage(
                        PSNMessage(
                            groupUid = viewModel.mConversationId,
                            psnId = "tmp_" + Date().time,
                            messageType = "TEXT",
                            sender = viewModel.mainProfile.username,
                            senderId = viewModel.mainProfile.accountId,
                            content = messageListInputText.text.toString(),
                            creationDate = Date(),
                            attachLink = "",
                            isSending = true,
                            isRead = true,
                            isDeleted = false,
                            stickerLink = null,
                            stickerNumber = null,
                            stickerPackageId = null,
                            stickerManifestUrl = null,
                        )
                    )
                    // Clearing the text fires the watcher, which turns the button back to
                    // sticker_emoji; the list then scrolls to the newest message.
                    messageListInputText.text?.clear()
                    messageListRecyclerView.smoothScrollToPosition(0)
                }
            }
        })

        // Picked images are capped at 1024x1024. On RESULT_OK an IMAGE message is sent with the
        // file path as attachLink plus the file itself; an error shows the picker's message, and
        // any other result code, such as a cancel, does nothing.
        messageListPicture.setOnClickListener {
            ImagePicker.with(this)
                .maxResultSize(1024, 1024)
                .start { resultCode, data ->
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            viewModel.sendImageMessage(
                                PSNMessage(
                                    groupUid = viewModel.mConversationId,
                                    psnId = "tmp_" + Date().time,
                                    messageType = "IMAGE",
                                    sender = viewModel.mainProfile.username,
                                    senderId = viewModel.mainProfile.accountId,
                                    content = "",
                                    creationDate = Date(),
                                    attachLink = ImagePicker.getFilePath(data),
                                    isSending = true,
                                    isRead = true,
                                    isDeleted = false,
                                    stickerLink = null,
                                    stickerNumber = null,
                                    stickerPackageId = null,
                                    stickerManifestUrl = null,
                                ),
                                img = ImagePicker.getFile(data)
                            )
                        }
                        ImagePicker.RESULT_ERROR -> {
                            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
        }

        // The auto refresh timer measures the age of the last sync from this value.
        viewModel.lastSync.observe(this) { lastSyncDate ->
            mLastEndRefresh = lastSyncDate
        }

        // Pull-to-refresh asks for older messages; the spinner is stopped in the messageList
        // observer once a list arrives without a newer first message.
        messageListSwipeRefresh.setOnRefreshListener { viewModel.loadMoreMessages() }

        keyboardStickerViewPager.adapter = ViewPagerStickerAdapter(this)

        // Builds one tab per sticker pack, each showing the pack's thumbnail at 36dp with the
        // emoji icon as placeholder; the tab count follows the pager adapter's item count.
        TabLayoutMediator(
            keyboardStickerTabLayout,
            keyboardStickerViewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                val view = ImageView(this@MessageListActivity)
                tab.customView = view

                Glide
                    .with(this@MessageListActivity as FragmentActivity)
                    .asBitmap()
                    .apply(RequestOptions().override(ViewUtils.dpToPx(36), ViewUtils.dpToPx(36)))
                    .load(mStickerList[position].stickerThumbnail)
                    .placeholder(R.drawable.sticker_emoji)
                    .into(view)
            }).attach()
    }

    /**
     * The first run comes after 2 s, then one every 10 s. A run is skipped while the view model is
     * loading. Otherwise a fetch of new messages, without history, starts only if the last sync is
     * at least 10 s old: 12 s triggers a fetch, 9 s does not.
     */
    private fun startAutoRefreshTimer() {
        // A cancelled timer can't schedule tasks again
        timer.cancel()
        timer = Timer()
        timer.scheduleAtFixedRate(
            object : TimerTask() {
                override fun run() {
                    Timber.d("Starting auto refresh...")

                    if (mLastStartRefresh == null) {
                        mLastStartRefresh = Date()
                    }

                    if (viewModel.isLoading.value == true) {
                        Timber.d("Already loading.")
                    } else {
                        // With no sync recorded yet, the difference is 0 seconds, so no fetch
                        // happens until lastSync has posted a value.
                        val secondsSinceLastRefresh = TimeUnit.MILLISECONDS.toSeconds(
                            Date().time - (mLastEndRefresh?.time ?: Date().time)
                        )

                        if (secondsSinceLastRefresh >= 10) {
                            Timber.d("Last refresh was $secondsSinceLastRefresh seconds ago. => Refreshing again")
                            viewModel.fetchMessageList(fetchHistory = false)
                        } else {
                            Timber.d("Last refresh was $secondsSinceLastRefresh seconds ago.")
                        }
                    }
                }
            },
            2000,
            10000
        )
    }

    /**
     * A cancelled timer drops its pending runs; startAutoRefreshTimer replaces it with a new one.
     */
    private fun stopAutoRefreshTimer() {
        timer.cancel()
    }

    /**
     * Hides the soft keyboard using the window token of the message input.
     */
    private fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager =
            activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(messageListInputText.windowToken, 0)
    }

    /**
     * Asks for the soft keyboard on the message input, which must already hold focus for the
     * request to show it.
     */
    private fun showKeyboard(activity: Activity) {
        val imm: InputMethodManager =
            activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(messageListInputText, 0)
    }

    /**
     * The timer is stopped before the activity pauses, so refreshes only run between onResume and
     * onPause.
     */
    override fun onPause() {
        stopAutoRefreshTimer()
        super.onPause()
    }

    /**
     * Each resume starts a new timer, which waits 2 s before its first check.
     */
    override fun onResume() {
        startAutoRefreshTimer()
        super.onResume()
    }

    /**
     * The timer is cancelled again here, in addition to the cancel in onPause.
     */
    override fun onDestroy() {
        stopAutoRefreshTimer()

        (hp as PopupWindow).dismiss()

        super.onDestroy()
    }

    /**
     * Back first closes the sticker panel and restores the sticker_emoji mode; only when the panel
     * is closed does it leave the screen.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (isStickerOpen) {
            messageListStickerKeyboard.visibility = View.GONE
            isStickerOpen = false
            messageListSendButton.setImageResource(R.drawable.sticker_emoji)
            messageListSendButton.tag = R.drawable.sticker_emoji
        } else super.onBackPressed()
    }

    /**
     * Hides the keyboard and shows a popup anchored to the message. Local delete is always
     * offered, with a snackbar undo that passes the same message to undoDeleteMessage. Copy is
     * added for TEXT messages and save to gallery for IMAGE messages.
     */
    override fun onMessageLongClicked(msg: PSNMessage, holderView: View) {
        this.hideKeyboard(this)

        popupMenu {
            section {
                item {
                    label = getString(R.string.message_action_delete_local)
                    icon = R.drawable.delete
                    callback = {
                        viewModel.deleteMessage(msg)
                        Snackbar.make(
                            holderView,
                            getString(R.string.message_action_delete_confirmation),
                            Snackbar.LENGTH_LONG
                        )
                            .setAction(R.string.message_action_delete_confirmation_undo) {
                                viewModel.undoDeleteMessage(msg)
                            }
                            .show()
                    }
                }
                // Copies the message content as plain text to the clipboard and confirms with a
                // toast.
                if (msg.messageType == "TEXT") {
                    item {
                        label = getString(R.string.message_action_copy_to_clipboard)
                        icon = R.drawable.clipboard_text
                        callback = {
                            val clipboard =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText(label, msg.content)
                            clipboard.setPrimaryClip(clip)

                            Toast.makeText(
                                this@MessageListActivity,
                                R.string.message_action_copied_to_clipboard,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else if (msg.messageType == "IMAGE") {
                    // Saves as "<sender>_<creation millis>.jpg", for example sender ann at 1234
                    // gives "ann_1234.jpg"; a null creation date gives "ann_null.jpg". With
                    // storage permission the download starts at once; otherwise link and name are
                    // stored and the permission result resumes the save.
                    item {
                        label = getString(R.string.message_action_save_to_gallery)
                        icon = R.drawable.download
                        callback = {
                            if (ContextCompat.checkSelfPermission(
                                    this@MessageListActivity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                downloadWithGlide(
                                    msg.attachLink,
                                    "${msg.sender}_${msg.creationDate?.time}.jpg"
                                )
                            } else {
                                saveAttachLink = msg.attachLink
                                saveFileName = "${msg.sender}_${msg.creationDate?.time}.jpg"
                                ActivityCompat.requestPermissions(
                                    this@MessageListActivity,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    REQUEST_CODE_STORAGE_PERMISSION
                                );
                            }
                        }
                    }
                }
            }
        }.show(this, holderView)
    }

    /**
     * Pending save target set before a storage permission request; both values are written to the
     * saved state and read back in onCreate.
     */
    internal var saveAttachLink: String? = null
    internal var saveFileName: String? = null

    /**
     * Keeps the pending save target across recreation so onRequestPermissionsResult can still use
     * it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_KEY_SAVE_ATTACH_LINK, saveAttachLink)
        outState.putString(STATE_KEY_SAVE_FILE_NAME, saveFileName)
    }

    /**
     * An empty grantResults array means the request was interrupted and is treated as a denial;
     * other request codes go to the superclass.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_STORAGE_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // saveFileName was set just before the permission request, which is the only
                    // path that sends this request code, and is kept across recreation.
                    downloadWithGlide(saveAttachLink, saveFileName!!)
                } else {
                    Toast.makeText(this, "Woops...", Toast.LENGTH_SHORT).show()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Passes the same message object back to sendTextMessage.
     */
    override fun onResendMessageClicked(msg: PSNMessage) {
        viewModel.sendTextMessage(msg)
    }

    /**
     * The viewer pages through only the IMAGE messages in the current list and starts at the
     * tapped message's index there. The overlay's sender and date are filled from the tapped
     * message and updated by position in the same filtered list on each page change.
     */
    override fun onImageClicked(msg: PSNMessage, imageView: ImageView) {
        val imageList = viewModel.messageList.value?.filter { it.messageType == "IMAGE" }
        val imageId = imageList?.indexOfFirst { it.psnId == msg.psnId }

        val overlayView: View = LayoutInflater.from(this)
            .inflate(
                R.layout.message_list_viewer_overlay,
                window.decorView as ViewGroup,
                false
            )

        overlayView.findViewById<AppCompatTextView>(R.id.imageOverlaySender).text = imageList?.first { it.psnId == msg.psnId }?.sender ?: ""
        overlayView.findViewById<AppCompatTextView>(R.id.imageOverlayDate).text = com.dranelix.yapsnapp.utils.DateUtils.format(imageList?.first { it.psnId == msg.psnId }?.creationDate)

        StfalconImageViewer.Builder(this, imageList, object : ImageLoader<PSNMessage> {
            override fun loadImage(imageView: ImageView, image: PSNMessage) {
                loadWithGlide(image.attachLink, imageView)
            }
        }).withTransitionFrom(imageView).withStartPosition(imageId ?: (imageList?.size?.minus(1) ?: 0))
            .withImageChangeListener(object: OnImageChangeListener {
                override fun onImageChange(position: Int) {
                    overlayView.findViewById<AppCompatTextView>(R.id.imageOverlaySender).text = imageList?.get(position)?.sender ?: ""
                    overlayView.findViewById<AppCompatTextView>(R.id.imageOverlayDate).text = com.dranelix.yapsnapp.utils.DateUtils.format(imageList?.get(position)?.creationDate)
                }
            })
            .withOverlayView(overlayView)
            .show()
    }

    /**
     * Remote http(s) urls get bearer-token and browser-like headers. Accept-Language comes from
     * the npLanguage query value, e.g. "...?npLanguage=fr&x=1" gives "fr", or "en" without it. Any
     * other url, such as a local file path, is loaded without headers. Disk caching is off on both
     * paths.
     */
    private fun loadWithGlide(url: String?, imageView: ImageView) {
        if (url != null && url.startsWith("http")) {

            // Build glide url
            val glideUrl = GlideUrl(
                url, LazyHeaders.Builder()
                    .addHeader("Authorization", "Bearer ${viewModel.currentPsnAccount.accessToken}")
                    .addHeader("Accept", "*/*")
                    .addHeader("Accept-Language", url.substringAfter("npLanguage=", "en").substringBefore("&"))
                    .addHeader("Accept-encoding", "gzip, deflate")
                    .addHeader("Cache-Control", "no-cache")
                    .addHeader(
                        "User-Agent",
                        YaPSNappApplication.config.configuration.oauthConfig?.browserUserAgent ?: ""
                    )
                    .build()
            )

            // Glide request
            GlideApp.with(this)
                .load(glideUrl)
                .placeholder(ViewUtils.getCircularLoader(this))
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build()
                    )
                )
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.default_background)
                .into(imageView)
        } else {
            // Glide request
            GlideApp.with(this)
                .load(url)
                .placeholder(ViewUtils.getCircularLoader(this))
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build()
                    )
                )
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.default_background)
                .into(imageView)
        }
    }

    /**
     * Unlike loadWithGlide, the headers are always added here; a null url gives Accept-Language
     * "en". The image is fetched as a bitmap into a custom target, which saves it to the gallery
     * under the given filename and shows a toast.
     */
    internal fun downloadWithGlide(url: String?, filename: String) {
        // Build glide url
        val glideUrl = GlideUrl(
            url, LazyHeaders.Builder()
                .addHeader("Authorization", "Bearer ${viewModel.currentPsnAccount.accessToken}")
                .addHeader("Accept", "*/*")
                .addHeader("Accept-Language", url?.substringAfter("npLanguage=", "en")?.substringBefore("&") ?: "en")
                .addHeader("Accept-encoding", "gzip, deflate")
                .addHeader("Cache-Control", "no-cache")
                .addHeader(
                    "User-Agent",
                    YaPSNappApplication.config.configuration.oauthConfig?.browserUserAgent ?: ""
                )
                .build()
        )

        GlideApp
            .with(this)
            .asBitmap()
            .load(glideUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    FileUtils.saveToGallery(this@MessageListActivity, resource, filename)
                    Toast.makeText(
                        this@MessageListActivity,
                        R.string.message_action_saved_to_gallery,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // this is called when imageView is cleared on lifecycle call or for
                    // some other reason.
                    // if you are referencing the bitmap somewhere else too other than this imageView
                    // clear it here as you can no longer have the bitmap
                }
            })
    }

    /**
     * One StickerFragment per sticker pack; the activity is passed as its listener so sticker taps
     * reach onStickerClicked.
     */
    inner class ViewPagerStickerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int = mStickerList.size
        override fun createFragment(position: Int): Fragment {
            return StickerFragment.newInstance(mStickerList[position], this@MessageListActivity)
        }
    }

    override fun onMessageClicked(message: PSNMessage) {
    }

    /**
     * Stickers go through sendTextMessage with type STICKER and no text content; the input text
     * is left as it is. Example: a stickerUrl ending in ".../abc.png" gives stickerNumber
     * "abc.png".
     */
    override fun onStickerClicked(sticker: Sticker?) {
        Timber.d("Sending sticker ${sticker?.stickerPackageId} - ${sticker?.stickerUrl}")
        // A null sticker still sends a STICKER message, with all four sticker fields null.
        viewModel.sendTextMessage(
            PSNMessage(
                groupUid = viewModel.mConversationId,
                psnId = "tmp_" + Date().time,
                messageType = "STICKER",
                sender = viewModel.mainProfile.username,
                senderId = viewModel.mainProfile.accountId,
                content = "",
                creationDate = Date(),
                attachLink = "",
                isSending = true,
                isRead = true,
                isDeleted = false,
                stickerLink = sticker?.stickerUrl,
                stickerNumber = sticker?.stickerUrl?.substringAfterLast("/"),
                stickerPackageId = sticker?.stickerPackageId,
                stickerManifestUrl = sticker?.manifestUrl,
            )
        )
    }

    /**
     * Callers must set both intent keys, since onCreate force-unwraps them; the saved state keys
     * are used only within this class.
     */
    companion object {
        // Intent keys
        const val INTENT_KEY_CONVERSATION_ID = "CONVERSATION_ID"
        const val INTENT_KEY_CONVERSATION_TITLE = "CONVERSATION_TITLE"

        // Request codes
        const val REQUEST_CODE_STORAGE_PERMISSION = 9633

        // Saved state keys
        private const val STATE_KEY_SAVE_ATTACH_LINK = "SAVE_ATTACH_LINK"
        private const val STATE_KEY_SAVE_FILE_NAME = "SAVE_FILE_NAME"
    }
}
