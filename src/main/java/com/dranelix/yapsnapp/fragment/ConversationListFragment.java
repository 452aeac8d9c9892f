/*
 * Shows the user's conversations, built by grouping the account's stored messages by their group
 * uid, newest conversation first. Swipe-to-refresh starts GetMessageListService. Its result comes
 * back as a broadcast, which is received only between onResume and onPause and rebuilds the list
 * on success. A reauthentication fault opens the PSN login screen, whose returned tokens are saved
 * before the refresh is retried. The floating button opens a single-choice friend picker. It
 * reopens an existing one-to-one conversation with that friend or starts a new one with an id of
 * the form "~me,friend". Conversations can be soft-deleted by flagging their messages.
 */
package com.dranelix.yapsnapp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.MainActivity;
import com.dranelix.yapsnapp.activity.MessageListActivity;
import com.dranelix.yapsnapp.activity.PSNLoginActivity;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.bean.ServiceCallResult;
import com.dranelix.yapsnapp.dao.gen.Message;
import com.dranelix.yapsnapp.dao.gen.MessageDao;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.list.message.ConversationItem;
import com.dranelix.yapsnapp.list.message.MessageVo;
import com.dranelix.yapsnapp.list.message.adapter.ConversationListAdapter;
import com.dranelix.yapsnapp.services.GetMessageListService;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.greenrobot.dao.query.WhereCondition;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class ConversationListFragment extends YaPSNappFragment {

    private static final int ACTION_DELETE = 5;
    private ListView mConversationList;
    private FloatingActionButton mNewMessageFab;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Conversations currently on screen. This field is rebuilt from the database on creation,
     * after a delete and after a successful refresh, and sendNewMessage searches it for an
     * existing conversation.
     */
    private List<ConversationItem> conversations;

    /**
     * Holds at most one name, because the single-choice dialog clears it before each add.
     */
    private List<String> selectedFriendList = new ArrayList<>();
    /**
     * Friend names in locale order; dialog item positions index straight into this list.
     */
    private List<String> friendList = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // contentView must be inflated before initComponents, which looks up the list view inside
        // it.
        contentView = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        initComponents();

        getActivity().setTitle(R.string.title_activity_conversation_list);

        conversations = getConversationList();

        for (ConversationItem conversation : conversations) {
            Log.d("CONVERSATION", conversation.toString());
        }

        ConversationListAdapter adapter = new ConversationListAdapter(this, conversations);
        mConversationList.setAdapter(adapter);

        if (conversations.isEmpty()) {
            contentView.findViewById(R.id.empty_list_layout).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.empty_list_layout).setVisibility(View.GONE);
        }

        mConversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                Adapter adapter = adapterView.getAdapter();

                ConversationItem conversationItem = (ConversationItem) adapter.getItem(i);
                openConversation(conversationItem, false);
            }
        });

        mNewMessageFab = (FloatingActionButton) contentView.findViewById(R.id.fab);
        mNewMessageFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showFriendSelector();
            }
        });

        // Cleared first so recreating the view does not append the friends a second time.
        friendList.clear();
        for (Profile profile : YaPSNappApplication.getInstance().getPsnAccount().getFriendList()) {
            friendList.add(profile.getName());
        }

        // Collator sorts by the device locale's rules rather than raw character codes, and the
        // dialog shows the names in this order.
        Collections.sort(friendList, Collator.getInstance());

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.swipeRefreshProgressColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshStarted();
            }
        });
        mConversationList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

                // Swipe refresh is enabled only when the list is scrolled fully to the top. That
                // means the first visible position is 0 and its row's top is at or below 0. For
                // example, position 0 with a top of -12 disables it, so a downward drag scrolls
                // the list instead of refreshing.
                int topRowVerticalPosition =
                        (mConversationList == null || mConversationList.getChildCount() == 0) ?
                                0 : mConversationList.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled((i == 0) && (topRowVerticalPosition >= 0));
            }
        });

        getToolbar().setBackgroundColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorPrimary));

        return contentView;
    }

    public void hideFab() {
        mNewMessageFab.hide();
    }

    public void showFab() {
        mNewMessageFab.show();
    }

    /**
     * MessageListActivity receives the conversation id, its recipients and whether to open the
     * keyboard.
     */
    private void openConversation(final ConversationItem conversationItem, boolean openKeyboard) {
        Intent messageListIntent = new Intent(getActivity(), MessageListActivity.class);
        messageListIntent.putExtra("CONVERSATION_ID", conversationItem.getId());
        messageListIntent.putExtra("CONVERSATION_RECIPIENT", conversationItem.getRecipients());
        messageListIntent.putExtra("OPEN_KEYBOARD", openKeyboard);
        startActivity(messageListIntent);
    }

    /**
     * Soft-deletes a conversation by flagging each of its messages as deleted with the current
     * date. It does this in a single transaction and then rebuilds the list, which leaves out
     * deleted messages, so the conversation disappears.
     */
    public void deleteConversation(final ConversationItem conversationItem) {

        List<Long> ids = new ArrayList<>();
        for (MessageVo messageVo : conversationItem.getMessageList()) {
            ids.add(messageVo.getId());
        }

        // Builds a raw SQL condition, e.g. ids 3 and 7 give "<id column> IN (3,7)".
        String inStatement = MessageDao.Properties.Id.columnName +
                " IN (" + StringUtils.join(ids, ",") + ")";

        List<Message> messageList = YaPSNappApplication.getInstance().getDaoSession().getMessageDao()
                .queryBuilder().where(new WhereCondition.StringCondition(inStatement)).build().list();

        for (Message message : messageList) {
            message.setDeletedDate(new Date());
            message.setIsDeleted(true);
        }

        YaPSNappApplication.getInstance().getDaoSession().getMessageDao().updateInTx(messageList);

        // The existing adapter is given the new items instead of being replaced.
        conversations = getConversationList();

        ((ConversationListAdapter) mConversationList.getAdapter()).setItems(conversations);
    }

    /**
     * Forwards service-result broadcasts to onReceive(Intent) on this fragment.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ConversationListFragment.this.onReceive(intent);
        }
    };

    @Override
    public void onResume() {

        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // fragment is resumed. Both calls must stay paired, since unregistering a receiver that
        // was never registered throws.
        IntentFilter intentFilter = new IntentFilter("COM.DRANELIX.YAPSNAPP.FILTER_GET_FRIEND_LIST");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

        super.onResume();

        // A refresh may already be running under the key "<username>_message", for instance one
        // started before the fragment was paused. In that case the spinner is shown again.
        if (YaPSNappApplication.getInstance().isRefreshing(YaPSNappApplication.getInstance().getPsnAccount().getUsername() + "_message")
                && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    /**
     * Stops the spinner whatever the outcome. On success it rebuilds the conversations and
     * empty-state view. On failure it launches the login only for the reauthentication fault code;
     * other faults leave the list as it was.
     */
    public final void onReceive(final Intent intent) {
        ServiceCallResult serviceCallResult = ServiceCallResult.fromIntent(intent);
        mIsRefreshing = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        Log.d(getClass().getSimpleName(), "Received MessageListCallBackEvent >>" + serviceCallResult.getResult());
        if (serviceCallResult.getResult()) {
            conversations = getConversationList();

            if (contentView != null && contentView.findViewById(R.id.empty_list_layout) != null) {
                if (conversations.isEmpty()) {
                    contentView.findViewById(R.id.empty_list_layout).setVisibility(View.VISIBLE);
                } else {
                    contentView.findViewById(R.id.empty_list_layout).setVisibility(View.GONE);
                }
            }

            // A new adapter is installed here, and the host activity is cast to MainActivity to
            // update the message count in the drawer.
            if (getActivity() != null) {
                ConversationListAdapter adapter = new ConversationListAdapter(this, conversations);
                mConversationList.setAdapter(adapter);
                ((MainActivity) getActivity()).updateDrawerNumberMessages();
            }

        } else {
            if ("ERROR_REAUTHENTICATE_USER".equals(serviceCallResult.getFaultCode())) {
                Intent intentPSNLogin = new Intent(getActivity(), PSNLoginActivity.class);
                // Request code 666 is the one onActivityResult checks for.
                startActivityForResult(intentPSNLogin, 666);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // After a successful login, the new access token, refresh token and expiry are stored on
        // the account and persisted through the DAO before the refresh is retried.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            OAuthToken oAuthToken = (OAuthToken) data.getSerializableExtra("oauth_token");
            YaPSNappApplication.getInstance().getPsnAccount().setAccessToken(oAuthToken.getAccessToken());
            YaPSNappApplication.getInstance().getPsnAccount().setRefreshToken(oAuthToken.getRefreshToken());
            YaPSNappApplication.getInstance().getPsnAccount().setTokenExpirationDate(oAuthToken.getExpirationDate());

            YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().update(YaPSNappApplication.getInstance().getPsnAccount());
            onRefreshStarted();
        }
    }

    /**
     * Always shows the spinner. The service is started only if no refresh is already running under
     * the same "<username>_message" key, and onReceive clears the spinner when the result
     * broadcast arrives.
     */
    public final void onRefreshStarted() {
        mIsRefreshing = true;
        swipeRefreshLayout.setRefreshing(true);
        if (!YaPSNappApplication.getInstance().isRefreshing(YaPSNappApplication.getInstance().getPsnAccount().getUsername() + "_message")) {

            ServiceCallParamBean serviceCallParamBean = YaPSNappApplication.getInstance().getServiceCallParamBean(false);
            new GetMessageListService(getActivity()).execute(serviceCallParamBean);
        }
    }

    /**
     * Static so other code can build the same list. Messages are grouped by normalised group uid,
     * and deleted messages are left out.
     */
    public static List<ConversationItem> getConversationList() {
        YaPSNappApplication.getInstance().getPsnAccount().resetMessageList();

        List<Message> messageList = YaPSNappApplication.getInstance().getPsnAccount().getMessageList();

        Map<String, ConversationItem> conversationItemMap = new HashMap<>();
        for (Message message : messageList) {
            String uid = customContainsKeyAndReturnUid(conversationItemMap, message.getGroupUid());

            // Deleted messages still resolve a uid but create or join no conversation, so a
            // conversation whose messages are all deleted is absent.
            if (!message.getIsDeleted()) {
                if (conversationItemMap.containsKey(uid)) {
                    conversationItemMap.get(uid).addMessage(new MessageVo(message));
                    // A message sent by the current profile sets the conversation's recipients
                    // from its own recipients field.
                    if (message.getSender().equals(YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName())) {
                        conversationItemMap.get(uid).setRecipients(message.getRecipients());
                    }
                } else {
                    ConversationItem item = new ConversationItem();
                    item.setId(uid);
                    item.setGroup(message.getIsGroup());
                    // For a new conversation, recipients names the other party. For example, a
                    // message from "bob" to the current profile "me" gives "bob".
                    if (message.getRecipients().equals(YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName())) {
                        item.setRecipients(message.getSender());
                    } else {
                        item.setRecipients(message.getRecipients());
                    }
                    item.addMessage(new MessageVo(message));

                    conversationItemMap.put(uid, item);
                }
            }
        }

        for (ConversationItem conversationItem : conversationItemMap.values()) {
            // Messages inside each conversation are sorted oldest first by creation time.
            Collections.sort(conversationItem.getMessageList(), new Comparator<MessageVo>() {
                @Override
                public int compare(final MessageVo lhs, final MessageVo rhs) {
                    if (lhs.getCreationDate().getTime() == rhs.getCreationDate().getTime()) {
                        return 0;
                    }
                    return lhs.getCreationDate().getTime() < rhs.getCreationDate().getTime() ? -1 : 1;
                }
            });
        }

        List<ConversationItem> conversations = new ArrayList<>(conversationItemMap.values());
        // Conversations are sorted by their last message's creation time, newest first.
        Collections.sort(conversations, new Comparator<ConversationItem>() {
            @Override
            public int compare(final ConversationItem lhs, final ConversationItem rhs) {
                if (lhs.getLastMessage().getCreationDate().getTime() == rhs.getLastMessage().getCreationDate().getTime()) {
                    return 0;
                }
                return lhs.getLastMessage().getCreationDate().getTime() < rhs.getLastMessage().getCreationDate().getTime() ? 1 : -1;
            }
        });

        return conversations;
    }

    /**
     * Returns an exact key match if there is one. Otherwise it strips "~", splits on commas and
     * compares the sorted member names with each non-group conversation's key. For example, key
     * "~alice,bob" and message uid "bob,alice" both give [alice, bob], so the existing key is
     * returned and the messages join one conversation. If nothing matches, the message's own uid
     * becomes a new key.
     */
    private static String customContainsKeyAndReturnUid(final Map<String, ConversationItem> conversationItemMap, final String messageUid) {
        if (conversationItemMap.containsKey(messageUid)) {
            return messageUid;
        } else {
            String[] messageMembers = messageUid.replace("~", "").split(",");
            Arrays.sort(messageMembers);
            for (Map.Entry<String, ConversationItem> entry : conversationItemMap.entrySet()) {
                if (!entry.getValue().isGroup()) {

                    String[] mapMembers = entry.getKey().replace("~", "").split(",");
                    Arrays.sort(mapMembers);

                    if (Arrays.equals(messageMembers, mapMembers)) {
                        return entry.getKey();
                    }
                }
            }
        }
        return messageUid;
    }

    protected void initComponents() {
        // The list view is looked up inside the content_frame view.
        mConversationList = (ListView) contentView.findViewById(R.id.content_frame).findViewById(R.id.listViewConversations);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

//--------------------------------------------------------------------> New Message dialog

    private void showFriendSelector() {
        // Cleared so a choice from an earlier dialog cannot carry over.
        selectedFriendList.clear();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.conversation_activity_select_friends_popup_title));

        // -1 means no item starts selected; each tap replaces the single selection.
        alertDialog.setSingleChoiceItems(friendList.toArray(new CharSequence[friendList.size()]), -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        selectedFriendList.clear();
                        selectedFriendList.add(friendList.get(which));
                    }
                });
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Pressing OK without choosing a friend shows a snackbar instead of opening a
                // conversation.
                if (selectedFriendList.size() > 0) {
                    sendNewMessage();
                } else {
                    manageNoRecipient();
                }
            }
        });

        alertDialog.create().show();
    }

    private void manageNoRecipient() {

        displaySnackBarMessage(R.string.toast_please_select_recipient);
    }

    private void sendNewMessage() {
        Log.d(getClass().getSimpleName(), "Sending new messages to " + ArrayUtils.toString(selectedFriendList));

        // Reusing an existing one-to-one conversation opens it with its real id and history.
        ConversationItem newConversationItem = getExistingConversation(conversations, selectedFriendList.get(0));

        if (newConversationItem == null) {
            newConversationItem = new ConversationItem();
            newConversationItem.setGroup(false);
            // A new id takes the form "~<own name>,<friend>", e.g. "~me,bob".
            // getExistingConversation and customContainsKeyAndReturnUid normalise this form by
            // removing "~" and sorting the names.
            newConversationItem.setId("~" + YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName() + "," + selectedFriendList.get(0));
            newConversationItem.setRecipients(selectedFriendList.get(0));

            newConversationItem.setMessageList(new ArrayList<MessageVo>());
        }

        // Opens with the keyboard up, ready to type the first message.
        openConversation(newConversationItem, true);
    }

    /**
     * Sorts the pair of own profile name and the given friend name, then compares it with each
     * non-group conversation's sorted id members. For example, "me" and "bob" give [bob, me],
     * which matches id "~me,bob". It returns null when no conversation matches.
     */
    public static ConversationItem getExistingConversation(final List<ConversationItem> conversationItems, final String selectedFriendList) {

        String[] messageMembers = new String[]{YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName(), selectedFriendList};
        Arrays.sort(messageMembers);
        for (ConversationItem entry : conversationItems) {
            if (!entry.isGroup()) {

                String[] mapMembers = entry.getId().replace("~", "").split(",");
                Arrays.sort(mapMembers);

                if (Arrays.equals(messageMembers, mapMembers)) {
                    return entry;
                }
            }
        }

        return null;
    }
}
