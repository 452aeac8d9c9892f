/*
 * Robolectric tests drive the messaging screens against the test server: the conversation list, a
 * conversation's message list, the recipient dialog, the push service and the premium gate. The
 * Messages object holds the steps the tests share. It connects the account and waits for the
 * server's messages to reach YaPSNappApplication.db. It also opens the list from the drawer or a
 * conversation by intent extras, and turns bound rows into short labels such as "sent:text" for
 * comparison. Each class starts the server once and sets which SKUs billing reports as owned, and
 * each test first resets the repositories. Most checks act on the UI, then wait for the database
 * or the bound rows to catch up before asserting.
 */
package com.dranelix.yapsnapp.messages

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingStandIn
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.TestSupport.pull
import com.dranelix.yapsnapp.TestSupport.popup
import com.dranelix.yapsnapp.TestSupport.rows
import com.dranelix.yapsnapp.api.YaPSNappService
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.MainActivity
import com.dranelix.yapsnapp.activities.MessageListActivity
import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.dranelix.yapsnapp.database.entities.PSNMessage
import com.dranelix.yapsnapp.fragments.ConversationListFragment
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.services.YaPSNappMessagingService
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.RemoteMessage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Date

/** Shared steps: the data file's account connected through the login screens, the app paid. */
object Messages {
    /**
     * A getter, so it is read on every access; if the application's database is replaced between
     * tests, this still returns the current one.
     */
    val db get() = YaPSNappApplication.db

    /**
     * Returns only once the stored messages include psnIds 5004 and 5002, so callers start after
     * the paid sync; the send test treats 5004 as the newest server id.
     */
    fun main(): MainActivity {
        val main = connect()
        // A paid start fetches the messages.
        TestSupport.waitFor { db.messageDao().getPSNMessageByPSNId("5004") != null && db.messageDao().getPSNMessageByPSNId("5002") != null }
        return main
    }

    /**
     * Unlike main, this waits for no messages, so the unpaid test can use it where no fetch should
     * happen.
     */
    fun connect(): MainActivity = TestSupport.connectedMain()

    fun conversationList(main: MainActivity): RecyclerView {
        // The list is opened through the drawer's menu item, as a user would, and the wait covers
        // the time before the fragment's recycler exists.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_messages, 0)
        TestSupport.waitFor { main.findViewById<View>(R.id.conversationListRecyclerView) != null }
        return main.findViewById(R.id.conversationListRecyclerView)
    }

    /**
     * Sends the same two extras the conversation list puts on its intent, as the first test
     * checks, and setup runs the activity through to resumed before it is returned.
     */
    fun open(uid: String, title: String): MessageListActivity = Robolectric.buildActivity(MessageListActivity::class.java,
        Intent().putExtra("CONVERSATION_ID", uid).putExtra("CONVERSATION_TITLE", title)).setup().get()

    /** Bound rows in adapter order (position 0 is the newest, drawn at the bottom). */

    fun text(row: View, id: Int) = row.findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** A message row as "sent:", "received:" or "system:" with its text, or its kind of picture. */
    fun describe(row: View): String = when {
        // The row's layout decides the kind: a status view means sent, a sender view means
        // received, anything else is system. A visible but empty text gives "received:", while a
        // hidden or missing text view gives "received:picture", so images and stickers both read
        // as picture.
        row.findViewById<View>(R.id.messageStatus) != null -> "sent:"
        row.findViewById<View>(R.id.messageSender) != null -> "received:"
        else -> "system:"
    } + (text(row, R.id.messageTextContent) ?: "picture")

    /**
     * Labels come in the order rows returns them; the tests expect newest first, so a day's
     * separator follows that day's messages.
     */
    fun messages(activity: MessageListActivity) = rows(activity.findViewById(R.id.messageListRecyclerView)).map { describe(it) }

    /**
     * Read from the database, not the screen, and filtered by conversation uid in memory; rows
     * whose psnId starts with tmp_ are included, and callers drop them where they need server ids.
     */
    fun stored(uid: String) = db.messageDao().getMessageListFromPSNAccount(TestSupport.EMAIL).filter { it.groupUid == uid }



    /** The action button of the snackbar showing [text] under [activity]'s window. */
    fun snackbarAction(activity: Activity, text: String): TextView {
        // Waits until the text shows anywhere under the decor, then takes the last match in
        // view-tree order; its parent is expected to hold the snackbar_action button.
        TestSupport.waitFor { TestSupport.texts(activity.window.decorView).contains(text) }
        val actions = ArrayList<View>()
        activity.window.decorView.findViewsWithText(actions, text, View.FIND_VIEWS_WITH_TEXT)
        return (actions.last().parent as View).findViewById(R.id.snackbar_action)
    }
}

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    companion object {
        /**
         * Billing is marked as owning the premium SKU before any activity is built, so the app
         * takes the paid path from its first start.
         */
        @BeforeClass @JvmStatic fun paid() {
            BillingStandIn.setOwnedSkusForTests("yapsnapp.premium")
            TestSupport.startServer()
        }

        /**
         * Clears the owned SKUs so later classes start unpaid unless they set their own.
         */
        @AfterClass @JvmStatic fun unpaid() = BillingStandIn.setOwnedSkusForTests()
    }

    /**
     * The server is not reset here, so messages one test sends can still be fetched by another.
     */
    @Before fun reset() = TestSupport.resetRepositories()

    private val db get() = YaPSNappApplication.db

    @Test
    fun theConversationListShowsTheServersConversationsRefreshesAndOpensOne() {
        val main = Messages.main()
        val list = Messages.conversationList(main)
        // names() reads the rows afresh on each call, because rows are rebound as the list
        // refreshes.
        fun names() = TestSupport.rows(list).map { Messages.text(it, R.id.conversationName) }
        TestSupport.waitFor { names().containsAll(listOf("KiraNova", "KiraNova, BoltRunner")) }
        // Newest first; the group shows its unread count and its last message is a sticker.
        assertEquals(db.conversationDao().getAllConversationByAccount(TestSupport.EMAIL).sortedByDescending { it.lastModifiedDate }
            .map { it.recipients }, names())
        // The group row is found by name, not position, since the order follows lastModifiedDate.
        val group = TestSupport.rows(list).first { Messages.text(it, R.id.conversationName) == "KiraNova, BoltRunner" }
        assertEquals("2", Messages.text(group, R.id.conversationNewMessages))
        // The details line prefixes the last sender's name and shows the sticker as Attachment.
        assertEquals("KiraNova: Attachment", Messages.text(group, R.id.conversationDetails))
        assertEquals("2", Messages.text(group, R.id.conversationAvatarNumber))

        // A pull fetches what the server has after the newest stored message.
        val newest = db.messageDao().getLastMessage(TestSupport.EMAIL)!!
        // With the newest message gone, the newest stored one is older, so the pull's fetch of
        // what comes after it brings the deleted message back.
        db.messageDao().delete(newest)
        TestSupport.pull(main.findViewById(R.id.conversationListSwipeToRefresh))
        TestSupport.waitFor { db.messageDao().getPSNMessageByPSNId(newest.psnId) != null }

        // A tap marks the conversation read and opens it.
        TestSupport.rows(list).first { Messages.text(it, R.id.conversationName) == "KiraNova, BoltRunner" }.performClick()
        // The tap's intent is taken from the shadow rather than launched, so its class and extras
        // can be checked directly.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MessageListActivity::class.java.name, intent.component!!.className)
        assertEquals("conv-0002", intent.getStringExtra("CONVERSATION_ID"))
        assertEquals("KiraNova, BoltRunner", intent.getStringExtra("CONVERSATION_TITLE"))
        assertEquals(0, db.messageDao().getUnreadCountForConversation("conv-0002", TestSupport.EMAIL))
    }

    @Test
    fun aConversationSendsTextImageAndStickerThatComeBackFromTheServer() {
        Messages.main()
        val chat = Messages.open("conv-0001", "KiraNova")
        TestSupport.waitFor { Messages.messages(chat).contains("received:Did you get the Star Voyage platinum?") }
        // Rows still carrying a tmp_ psnId are left out, so sent() sees only messages that have a
        // server id.
        fun sent(type: String) = Messages.stored("conv-0001").filter { it.messageType == type && !it.psnId.startsWith("tmp_") }

        // Text.
        chat.findViewById<EditText>(R.id.messageListInputText).setText("Race you tonight")
        chat.findViewById<View>(R.id.messageListSendButton).performClick()
        TestSupport.waitFor { sent("TEXT").any { it.content == "Race you tonight" } }
        // New idents continue after the newest the server had (5004).
        assertTrue(sent("TEXT").last().psnId.toLong() in 5005L..5999L)
        assertEquals("", chat.findViewById<EditText>(R.id.messageListInputText).text.toString())

        // Image, through the picker.
        chat.findViewById<View>(R.id.messageListPicture).performClick()
        // The picture button starts a GET_CONTENT request for a result, and the test answers it
        // itself with a file URI.
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = File(chat.cacheDir, "photo.png")
        // A 40 by 30 PNG is written to the cache so the returned URI points at a readable image.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        TestSupport.waitFor { sent("IMAGE").isNotEmpty() }

        // Sticker: the keyboard shows, the sticker button swaps it for the packs from the database.
        val heightProvider = MessageListActivity::class.java.getDeclaredField("hp").apply { isAccessible = true }.get(chat)!!
        @Suppress("UNCHECKED_CAST")
        (heightProvider.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(heightProvider) as (Int) -> Unit)(700)
        // The text box is empty at this point, and this press is what brings up the sticker packs.
        chat.findViewById<View>(R.id.messageListSendButton).performClick()
        val decor = chat.window.decorView
        lateinit var stickers: List<View>
        TestSupport.waitFor {
            // Each poll measures and lays out the decor at 1080 by 2400 so the sticker list gets a
            // size and can bind rows; until then its lookup may be null and the list counts as
            // empty.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 1080, 2400)
            stickers = decor.findViewById<RecyclerView?>(R.id.stickerRecyclerView)?.let { TestSupport.rows(it) } ?: emptyList()
            stickers.size == 3
        }
        // A draft in the text box is neither sent with the sticker nor lost.
        chat.findViewById<EditText>(R.id.messageListInputText).setText("draft")
        // The second bound sticker row is pressed; its package is expected to be pack-01.
        stickers[1].findViewById<View>(R.id.stickerImage).performClick()
        TestSupport.waitFor { sent("STICKER").isNotEmpty() }
        assertEquals("pack-01", sent("STICKER")[0].stickerPackageId)
        // Empty content on the stored sticker shows the draft was not attached to it.
        assertEquals("", sent("STICKER")[0].content)
        assertEquals("draft", chat.findViewById<EditText>(R.id.messageListInputText).text.toString())

        // Auto-refresh: with the last sync over 10 s ago, the messages the server kept come back.
        val ids = listOf("TEXT", "IMAGE", "STICKER").map { sent(it).last().psnId }
        db.messageDao().deleteAll(Messages.stored("conv-0001"))
        TestSupport.waitFor { Messages.messages(chat).isEmpty() }
        val account = PSNAccountRepository.instance().getCurrentAccount()!!
        // Date(0) puts the last sync far beyond the 10 s mark, so the next auto-refresh fetches
        // again; copy keeps the rest of the account unchanged.
        PSNAccountRepository.instance().setLastAccount(account.copy(lastMessageSync = Date(0)))
        // The 15 s wait covers the refresh interval, and more than three rows are asked for
        // because the three sent messages are not all the list shows.
        TestSupport.waitFor(15000) { ids.all { db.messageDao().getPSNMessageByPSNId(it) != null } && Messages.messages(chat).size > 3 }
        // The server keeps what other tests of this run sent too: the three sent here are shown.
        assertTrue(Messages.messages(chat).containsAll(listOf("sent:Race you tonight", "sent:picture")))
        // The uploaded image is stored with a link on the test server under /img/upload/.
        assertTrue(sent("IMAGE")[0].attachLink!!.startsWith(TestSupport.startServer().baseUrl() + "/img/upload/"))
        assertEquals("pack-01", sent("STICKER")[0].stickerPackageId)

        // The image opens full screen, and a long press saves it to the gallery.
        val image = TestSupport.rows(chat.findViewById(R.id.messageListRecyclerView))
            .first { Messages.describe(it) == "sent:picture" && it.findViewById<View>(R.id.messageImageContent).hasOnClickListeners() }
        image.findViewById<View>(R.id.messageImageContent).performClick()
        // The full-screen view is a dialog, and the account's name in it shows it belongs to the
        // sent image.
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("DranPlayer"))
        ShadowDialog.getLatestDialog().dismiss()
        // The storage permission is granted before the long press so the save goes ahead instead
        // of asking for it.
        shadowOf(YaPSNappApplication.instance).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        image.performLongClick()
        TestSupport.popup(chat.getString(R.string.message_action_save_to_gallery))
        // The save reports through a toast, and up to 15 s are allowed for the file to be written.
        TestSupport.waitFor(15000) { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == chat.getString(R.string.message_action_saved_to_gallery) }
    }

    @Test
    fun conversationsAndMessagesAreDeletedWithUndoAndTextIsCopied() {
        val main = Messages.main()
        val list = Messages.conversationList(main)
        fun names() = TestSupport.rows(list).map { Messages.text(it, R.id.conversationName) }
        TestSupport.waitFor { names().contains("KiraNova") }
        // Local delete hides the row at once and offers undo in a snackbar, and the snackbar's
        // action restores it.
        TestSupport.rows(list).first { Messages.text(it, R.id.conversationName) == "KiraNova" }.performLongClick()
        TestSupport.popup(main.getString(R.string.message_action_delete_local))
        TestSupport.waitFor { !names().contains("KiraNova") }
        Messages.snackbarAction(main, main.getString(R.string.conversation_list_delete_confirmation)).performClick()
        TestSupport.waitFor { names().contains("KiraNova") }
        // The long press also marks a conversation read.
        fun group() = TestSupport.rows(list).first { Messages.text(it, R.id.conversationName) == "KiraNova, BoltRunner" }
        group().performLongClick()
        TestSupport.popup(main.getString(R.string.conversation_list_mark_as_read))
        // A null text means the new-messages badge is hidden or gone.
        TestSupport.waitFor { Messages.text(group(), R.id.conversationNewMessages) == null }

        val chat = Messages.open("conv-0001", "KiraNova")
        val question = "received:Did you get the Star Voyage platinum?"
        TestSupport.waitFor { Messages.messages(chat).contains(question) }
        fun row(description: String) = TestSupport.rows(chat.findViewById(R.id.messageListRecyclerView)).first { Messages.describe(it) == description }
        // The bare call throws if the question's row is not bound, checking this before the list
        // shifts.
        row(question)
        // A message that arrives shifts the shown rows; the long press still acts on the pressed one.
        db.messageDao().insert(PSNMessage(0, "conv-0001", "local-new", "TEXT", "KiraNova", null, "Race tonight?", Date(),
            null, true, false, false, null, null, null, null, null))
        TestSupport.waitFor { Messages.messages(chat).contains("received:Race tonight?") }
        // row() is looked up again after the insert, so the press lands on the question's current
        // row, not on the position it had before.
        row(question).performLongClick()
        TestSupport.popup(chat.getString(R.string.message_action_delete_local))
        TestSupport.waitFor { !Messages.messages(chat).contains(question) }
        // Only the pressed message is hidden; the one that just arrived stays.
        assertTrue(Messages.messages(chat).contains("received:Race tonight?"))
        Messages.snackbarAction(chat, chat.getString(R.string.message_action_delete_confirmation)).performClick()
        TestSupport.waitFor { Messages.messages(chat).contains(question) }

        // Deleting a day separator leaves every stored message as it was.
        val kept = Messages.stored("conv-0001")
        // last() takes the separator nearest the end of the newest-first order, the oldest day's.
        TestSupport.rows(chat.findViewById(R.id.messageListRecyclerView)).last { Messages.describe(it).startsWith("system:") }.performLongClick()
        TestSupport.popup(chat.getString(R.string.message_action_delete_local))
        assertEquals(kept, Messages.stored("conv-0001"))

        row("sent:Yes, just now!").performLongClick()
        TestSupport.popup(chat.getString(R.string.message_action_copy_to_clipboard))
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard holds the bare message text; the sent: prefix is only this test's row
        // label.
        assertEquals("Yes, just now!", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aFailedMessageShowsItsFailureAndIsResentByATap() {
        Messages.main()
        val repository = PSNAccountRepository.instance()
        val account = repository.getCurrentAccount()!!
        val chat = Messages.open("conv-0001", "KiraNova")
        // A message shown while it is sent, then not delivered (the back-end cannot be reached), is
        // marked failed.
        val pending = PSNMessage(0, "conv-0001", "tmp_1", "TEXT", "DranPlayer", null, "Try again", Date(), "",
            true, true, false, null, null, null, null, null)
        // The generated row id is written back into pending, so the resend acts on the stored row.
        pending.id = db.messageDao().insert(pending)
        TestSupport.waitFor { Messages.messages(chat).contains("sent:Try again") }
        val api = YaPSNappApplication.api
        // The API is replaced by one built on a local address the test expects to fail, so the
        // resend cannot be delivered; the original is kept to restore.
        YaPSNappApplication.api = YaPSNappService.create("http://localhost:9")
        // The resend is called on the activity directly, since the row has no failed state and so
        // no resend tap yet.
        chat.onResendMessageClicked(pending)
        // !! assumes the failed row keeps its tmp_1 psnId after the attempt.
        TestSupport.waitFor { !db.messageDao().getPSNMessageByPSNId("tmp_1")!!.isSending }
        // The row is shown again as failed, with its resend tap, once the list has the stored change.
        fun status() = TestSupport.rows(chat.findViewById(R.id.messageListRecyclerView)).first { Messages.describe(it) == "sent:Try again" }
            .findViewById<View>(R.id.messageStatus)
        TestSupport.waitFor { status().hasOnClickListeners() }
        // The real API is restored before the tap, so the second resend reaches the server.
        YaPSNappApplication.api = api
        assertEquals(View.VISIBLE, status().visibility)
        status().performClick()
        // Success is a stored copy of the text with a server id; 20 s allows for the retry.
        TestSupport.waitFor(20000) { Messages.stored("conv-0001").any { it.content == "Try again" && !it.psnId.startsWith("tmp_") } }
    }

    /**
     * The dialog is found by tag in the list fragment's child manager, so a
     * ConversationListFragment must be attached; the cast fails if no dialog with that tag was
     * shown.
     */
    private fun recipientDialog(main: MainActivity): DialogFragment {
        main.findViewById<View>(R.id.conversationListNewButton).performClick()
        TestSupport.waitFor { true }
        val fragment = main.supportFragmentManager.fragments.first { it is ConversationListFragment }
        return fragment.childFragmentManager.findFragmentByTag("RecipientSelectionDialog") as DialogFragment
    }

    /**
     * Friends are tapped in the given order before submitting, and the intent the submit started
     * is returned.
     */
    private fun pick(main: MainActivity, dialog: DialogFragment, vararg names: String): Intent {
        val list = dialog.dialog!!.findViewById<RecyclerView>(R.id.selectDialogRecipientList)
        names.forEach { name -> TestSupport.rows(list).first { Messages.text(it, R.id.profileName) == name }.performClick() }
        dialog.dialog!!.findViewById<View>(R.id.selectDialogSubmit).performClick()
        TestSupport.waitFor { true }
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun aNewConversationWithTwoFriendsIsMadeThroughTheDialogAndReachesTheServer() {
        val main = Messages.main()
        Messages.conversationList(main)
        val dialog = recipientDialog(main)
        val list = dialog.dialog!!.findViewById<RecyclerView>(R.id.selectDialogRecipientList)
        // The search is case-insensitive and highlights the match.
        dialog.dialog!!.findViewById<SearchView>(R.id.selectDialogSearchView).setQuery("K", false)
        assertEquals(listOf("KiraNova"), TestSupport.rows(list).map { Messages.text(it, R.id.profileName) })
        // The cleared query lists everyone again; with nothing picked yet, submit stays disabled.
        dialog.dialog!!.findViewById<SearchView>(R.id.selectDialogSearchView).setQuery("", false)
        assertFalse(dialog.dialog!!.findViewById<View>(R.id.selectDialogSubmit).isEnabled)

        // The friends of an existing group, picked in another order, open that group.
        val existing = pick(main, dialog, "BoltRunner", "KiraNova")
        assertEquals("conv-0002", existing.getStringExtra("CONVERSATION_ID"))
        assertEquals("KiraNova, BoltRunner", existing.getStringExtra("CONVERSATION_TITLE"))

        // With that group gone from the phone, the same friends make a new one.
        db.conversationDao().deleteAll(listOf(db.conversationDao().getConversationById("conv-0002")!!))
        val intent = pick(main, recipientDialog(main), "BoltRunner", "KiraNova")
        val uid = intent.getStringExtra("CONVERSATION_ID")!!
        // This title follows the order the friends were picked, unlike the existing group's title.
        assertEquals("BoltRunner, KiraNova", intent.getStringExtra("CONVERSATION_TITLE"))
        assertNotEquals("conv-0002", uid)
        assertTrue(db.conversationDao().getConversationById(uid)!!.isGroup)

        val chat = Robolectric.buildActivity(MessageListActivity::class.java, intent).setup().get()
        chat.findViewById<EditText>(R.id.messageListInputText).setText("Hello both")
        chat.findViewById<View>(R.id.messageListSendButton).performClick()
        TestSupport.waitFor { Messages.stored(uid).any { !it.psnId.startsWith("tmp_") } }
        // A new conversation shows just the sent message and, after it in newest-first order,
        // today's separator.
        TestSupport.waitFor { Messages.messages(chat) == listOf("sent:Hello both", "system:" + com.dranelix.yapsnapp.utils.DateUtils.formatDateOnlyText(Date())) }

        // Turning the phone with the dialog open closes the dialog.
        val turned = Robolectric.buildActivity(MainActivity::class.java).setup()
        Messages.conversationList(turned.get())
        recipientDialog(turned.get())
        turned.recreate()
        TestSupport.waitFor { true }
        assertTrue(turned.get().supportFragmentManager.fragments.none { it.childFragmentManager.findFragmentByTag("RecipientSelectionDialog") != null })
    }

    @Test
    fun aPushedMessageShowsASnackbarThatOpensItsConversation() {
        val main = Messages.main()
        val app = YaPSNappApplication.instance
        // The service must be declared for pushes to reach it; this query checks that apart from
        // building it below.
        assertTrue(app.packageManager.queryIntentServices(Intent(app, YaPSNappMessagingService::class.java), 0).isNotEmpty())
        val service = Robolectric.buildService(YaPSNappMessagingService::class.java).create().get()

        // A data payload with screen "message" leads to a broadcast limited to the app's package,
        // which the open MainActivity shows as a snackbar.
        service.onMessageReceived(RemoteMessage("push", mapOf("screen" to "message", "alert" to "Hi!",
            "sender" to "KiraNova", "groupuid" to "conv-0001"), null))
        assertEquals(app.packageName, shadowOf(app).broadcastIntents.last().`package`)
        Messages.snackbarAction(main, "New message from KiraNova").performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MessageListActivity::class.java.name, intent.component!!.className)
        assertEquals("conv-0001", intent.getStringExtra("CONVERSATION_ID"))
        assertEquals("KiraNova", intent.getStringExtra("CONVERSATION_TITLE"))

        // A notification payload becomes a system notification; a new token is kept.
        service.onMessageReceived(RemoteMessage("push", null, RemoteMessage.Notification("YaPSNapp", "A friend wrote")))
        // single() fails unless exactly one notification was posted, so the data push above must
        // have posted none.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("A friend wrote", shadowOf(notification).contentText)
        service.onNewToken("token-2")
        assertEquals("token-2", app.firebaseToken)
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun messagesAreNewestFirstWithASeparatorAboveEachDay() {
        Messages.main()
        // One day in milliseconds: 24 × 3,600,000 = 86,400,000.
        val day = 24 * 3600_000L
        val now = System.currentTimeMillis()
        fun message(uid: String, psnId: String, sender: String, content: String, time: Long) = PSNMessage(0, uid, psnId, "TEXT",
            sender, null, content, Date(time), null, false, false, false, null, null, null, null, null)
        fun separator(time: Long) = "system:" + com.dranelix.yapsnapp.utils.DateUtils.formatDateOnlyText(Date(time))
        db.conversationDao().insert(PSNConversation(0, TestSupport.EMAIL, "conv-days", "KiraNova", "SINGLE", null, Date(), null, false, null))
        db.conversationDao().insert(PSNConversation(0, TestSupport.EMAIL, "conv-one", "BoltRunner", "SINGLE", null, Date(), null, false, null))
        // Rows are inserted out of time order, so the list's order comes from their dates, not
        // from insertion.
        db.messageDao().insert(message("conv-days", "local-1", "KiraNova", "Monday", now - 3 * day))
        db.messageDao().insert(message("conv-days", "local-2", "DranPlayer", "Today", now))
        db.messageDao().insert(message("conv-days", "local-3", "KiraNova", "Monday again", now - 3 * day + 60_000))
        db.messageDao().insert(message("conv-days", "local-5", "KiraNova", "", now - 3 * day + 45_000))
        db.messageDao().insert(message("conv-days", "local-6", "DranPlayer", "", now - 3 * day + 30_000))
        db.messageDao().insert(message("conv-one", "local-4", "BoltRunner", "Only one", now))

        val chat = Messages.open("conv-days", "KiraNova")
        // Seven rows are five messages plus one separator per day. The older day's times are base,
        // +30 s (sent empty), +45 s (received empty) and +60 s, so newest first gives "Monday
        // again", received empty, sent empty, "Monday", then that day's separator.
        TestSupport.waitFor { Messages.messages(chat).size == 7 }
        // An empty text is shown as one, sent or received.
        assertEquals(listOf("sent:Today", separator(now), "received:Monday again", "received:", "sent:", "received:Monday", separator(now - 3 * day)),
            Messages.messages(chat))

        // A conversation of one message still shows its day.
        val one = Messages.open("conv-one", "BoltRunner")
        TestSupport.waitFor { Messages.messages(one).isNotEmpty() }
        // Even a single message gets its day's separator after it.
        assertEquals(listOf("received:Only one", separator(now)), Messages.messages(one))
    }

    @Test
    fun aPullShowsTwentyOlderMessages() {
        Messages.main()
        db.conversationDao().insert(PSNConversation(0, TestSupport.EMAIL, "conv-long", "KiraNova", "SINGLE", null, Date(), null, false, null))
        val start = System.currentTimeMillis() - 3600_000L
        (1..25).forEach { db.messageDao().insert(PSNMessage(0, "conv-long", "long-$it", "TEXT", "KiraNova", null, "Line $it",
            Date(start + it * 60_000L), null, true, false, false, null, null, null, null, null)) }
        val chat = Messages.open("conv-long", "KiraNova")
        fun lines() = Messages.messages(chat).filter { it.startsWith("received:") }
        TestSupport.waitFor { lines().size == 20 }
        assertEquals("received:Line 25", lines().first())
        TestSupport.pull(chat.findViewById(R.id.messageListSwipeRefresh))
        TestSupport.waitFor { lines().size == 25 }
        assertEquals("received:Line 1", lines().last())
    }

    @Test
    fun recipientsOfOneFriendAlwaysReachOneConversation() {
        val main = Messages.main()
        Messages.conversationList(main)
        // From the dialog and from the friend list, KiraNova reaches the conversation the server gave.
        assertEquals("conv-0001", pick(main, recipientDialog(main), "KiraNova").getStringExtra("CONVERSATION_ID"))
        // A group conversation finds every recipient's avatar.
        val model = androidx.lifecycle.ViewModelProviders.of(main.supportFragmentManager.fragments.first { it is ConversationListFragment })
            .get(com.dranelix.yapsnapp.viewmodel.ConversationListViewModel::class.java)
        // value!! assumes the list has loaded; the group has two recipients, so two avatars.
        assertEquals(2, model.conversationList.value!!.first { it.conversation.uid == "conv-0002" }.recipientsAvatar.size)

        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_friends, 0)
        // The friend list must show both friends before the long press.
        TestSupport.waitFor { main.findViewById<RecyclerView?>(R.id.friendListRecyclerView)?.let { l -> TestSupport.rows(l).size == 2 } == true }
        TestSupport.rows(main.findViewById(R.id.friendListRecyclerView)).first { Messages.text(it, R.id.profileName) == "KiraNova" }.performLongClick()
        TestSupport.popup(main.getString(R.string.friendlist_send_message))
        assertEquals("conv-0001", shadowOf(main).nextStartedActivity.getStringExtra("CONVERSATION_ID"))
    }
}

@RunWith(RobolectricTestRunner::class)
class MessagesUnpaidTest {
    companion object {
        @BeforeClass @JvmStatic fun unpaid() {
            BillingStandIn.setOwnedSkusForTests()
            TestSupport.startServer()
        }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    @Test
    fun unpaidTheDrawerOffersPremiumInsteadOfMessages() {
        val main = Messages.connect()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_messages, 0)
        TestSupport.waitFor { true }
        // The Messages item shows the premium dialog and adds no conversation list.
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(main.getString(R.string.premium_dialog_title)))
        assertTrue(main.supportFragmentManager.fragments.none { it is ConversationListFragment })
        // The sleep and the wait give any background fetch time to run, so the missing message
        // 5001 shows that no fetch stored anything.
        Thread.sleep(500)
        TestSupport.waitFor { true }
        assertNull(Messages.db.messageDao().getPSNMessageByPSNId("5001"))
    }
}
