/*
 * onViewCreated wires the toolbar, drawer toggle, pull-to-refresh and new-conversation button, and
 * onActivityCreated then obtains the ConversationListViewModel, builds the adapter and starts
 * observing. Each new conversation list has its deleted entries removed and goes to the adapter
 * together with the current access token. The loading and exception LiveData drive the refresh
 * spinner and handleException. onConversationClicked and onConversationLongClicked act on one row,
 * and every path that opens a conversation ends in openMessageList, which starts
 * MessageListActivity with the conversation id and title as extras.
 */
package com.dranelix.yapsnapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.activities.MessageListActivity
import com.dranelix.yapsnapp.activities.YaPSNappActivity
import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.ConversationListItem
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.ui.adapters.ConversationListAdapter
import com.dranelix.yapsnapp.ui.dialog.RecipientSelectionDialog
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.ConversationListViewModel
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import java.util.Date
import java.util.UUID

/**
 * Shows the conversations of the current account: pull to refresh, tap to open, long press to
 * delete or mark as read, and a button to start a conversation with chosen friends.
 */
class ConversationListFragment : YaPSNappFragment() {
    /**
     * Set in onActivityCreated; any listener that fires before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ConversationListViewModel
    private lateinit var mView: View

    /**
     * Starts with an empty list; the conversationList observer replaces both its items and its
     * access token on every change.
     */
    private lateinit var mAdapter: ConversationListAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.fragment_conversation_list, container, false)
        return mView
    }

    /**
     * viewModel is assigned in onActivityCreated, which runs after this; the listeners set here
     * only read it when they fire.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host must be a YaPSNappActivity; the cast throws ClassCastException otherwise.
        val appcompatActivity: YaPSNappActivity = activity as YaPSNappActivity
        appcompatActivity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
        val toggle = ActionBarDrawerToggle(
            requireActivity(),
            (requireActivity() as YaPSNappActivity).findViewById(R.id.drawer_layout),
            requireView().findViewById(R.id.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        (requireActivity() as YaPSNappActivity).findViewById<DrawerLayout>(R.id.drawer_layout)
            .addDrawerListener(toggle)
        removeWithView(toggle)
        // Aligns the drawer indicator with the drawer's current open or closed state, which
        // matters when the view is recreated with the drawer open.
        toggle.syncState()

        requireView().findViewById<SwipeRefreshLayout>(R.id.conversationListSwipeToRefresh)
            .setColorSchemeColors(
                ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.colorAccent)
            )
        // A pull only starts the fetch; the spinner is turned off again by the isLoading observer
        // below, not here.
        requireView().findViewById<SwipeRefreshLayout>(R.id.conversationListSwipeToRefresh)
            .setOnRefreshListener {
                viewModel.fetchConversationList()
            }

        requireView().findViewById<FloatingActionButton>(R.id.conversationListNewButton)
            .setOnClickListener {
                // The friend list is read when the button is tapped, not when the view is built,
                // and the dialog hands the chosen profiles to openConversation.
                RecipientSelectionDialog(requireActivity(), viewModel.getFriendList()) { profiles ->
                    openConversation(profiles)
                }.show(childFragmentManager, "RecipientSelectionDialog")
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the same ViewModel and its data survive a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(ConversationListViewModel::class.java)

        // Set up RecyclerView; stable ids must be set before the adapter is attached.
        mAdapter = ConversationListAdapter(emptyList(), viewModel.getPSNAccount().accessToken ?: "", this)
        mAdapter.setHasStableIds(true)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.conversationListRecyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.itemAnimator = DefaultItemAnimator()

        // The mediator only feeds conversationList while it is observed.
        viewModel.conversationListMediator.observe(viewLifecycleOwner, { })
        viewModel.conversationList.observe(viewLifecycleOwner, { items: List<ConversationListItem> ->
            // Deleted conversations stay in the database until undone, so they are left out here.
            val conversations = items.filter { !it.conversation.isDeleted }
            // A refresh may have renewed the token used for the thumbnails.
            mAdapter.setAccessToken(viewModel.getPSNAccount().accessToken ?: "")
            mAdapter.setItemList(conversations)
            requireView().findViewById<View>(R.id.conversationListEmptyImage).visibility =
                ViewUtils.getViewVisibilityGone(conversations.isEmpty())
        })
        // isLoading mirrors the fetch state onto the spinner, covering both pulls and fetches
        // started elsewhere.
        viewModel.isLoading.observe(viewLifecycleOwner, { isRefreshing: Boolean ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.conversationListSwipeToRefresh)
                .isRefreshing = isRefreshing
        })
        // Every exception the ViewModel posts goes to handleException while the view is alive.
        viewModel.exception.observe(viewLifecycleOwner, { e: YaPSNappException ->
            handleException(e)
        })
    }

    /**
     * The conversation is marked read before the message list opens; a conversation with no
     * recipients gets an empty title.
     */
    fun onConversationClicked(conversation: ConversationListItem) {
        viewModel.setConversationAsRead(conversation)
        openMessageList(conversation.conversation.uid, conversation.conversation.recipients ?: "")
    }

    fun onConversationLongClicked(conversation: ConversationListItem, view: View) {
        // The menu always has the delete item; the mark-as-read item is added only when it
        // applies.
        popupMenu {
            section {
                item {
                    label = getString(R.string.message_action_delete_local)
                    icon = R.drawable.delete
                    callback = {
                        viewModel.deleteConversation(conversation)
                        Snackbar.make(
                            requireView(),
                            getString(R.string.conversation_list_delete_confirmation),
                            Snackbar.LENGTH_LONG
                        )
                            .setAction(R.string.message_action_delete_confirmation_undo) {
                                // Undo passes the same item back, reversing the delete while the
                                // snackbar is still shown.
                                viewModel.undoDeleteConversation(conversation)
                            }
                            .show()
                    }
                }
                // Mark as read is offered only when the row has at least one unread message.
                if (conversation.unread > 0) {
                    item {
                        label = getString(R.string.conversation_list_mark_as_read)
                        icon = R.drawable.check_all
                        callback = {
                            viewModel.setConversationAsRead(conversation)
                        }
                    }
                }
            }
        }.show(requireActivity(), view)
    }

    /**
     * Opens the conversation with the chosen profiles, creating it when none exists yet.
     * Recipients are the usernames separated by ", ".
     */
    private fun openConversation(profiles: List<PSNProfile>) {
        // Nothing chosen means no conversation is looked up or created.
        if (profiles.isEmpty()) {
            return
        }
        // Example: profiles userA and userB give "userA, userB"; the lookup key is this joined
        // string, so the same friends chosen in another order give a different string.
        val recipients = profiles.joinToString(", ") { it.username }
        val conversation = viewModel.getConversationByRecipient(recipients)
        if (conversation != null) {
            // A conversation marked deleted is restored before it is opened, with an item holding
            // 0 unread and no other data, so it shows in the list again.
            if (conversation.isDeleted) {
                viewModel.undoDeleteConversation(ConversationListItem(conversation, 0, null, null))
            }
            // The stored recipients are preferred as the title, with the joined names as fallback.
            openMessageList(conversation.uid, conversation.recipients ?: recipients)
        } else {
            // A new conversation gets a random UUID as its uid, and that same value is passed to
            // the message list below.
            val conversationId = UUID.randomUUID().toString()
            // Group type is MULTI for two or more profiles and SINGLE for one; the modified date
            // is the creation time.
            viewModel.createConversation(
                PSNConversation(
                    0,
                    viewModel.getCurrentPSNAccount().username,
                    conversationId,
                    recipients,
                    if (profiles.size > 1) "MULTI" else "SINGLE",
                    null,
                    Date(),
                    null,
                    false,
                    null
                )
            )
            openMessageList(conversationId, recipients)
        }
    }

    private fun openMessageList(conversationId: String, title: String) {
        // The receiving activity has to read these same two extra keys.
        val intent = Intent(context, MessageListActivity::class.java)
        intent.putExtra("CONVERSATION_TITLE", title)
        intent.putExtra("CONVERSATION_ID", conversationId)
        startActivity(intent)
    }

    companion object {
        fun newInstance(): ConversationListFragment {
            return ConversationListFragment()
        }
    }
}
