/*
 * Shows details of one conversation, whose group id comes from the CONVERSATION_ID intent extra: a
 * grid of its image attachments with their count, and a list of the other profiles that took part.
 * Both lists are read from the local database once in onCreate. Each query is limited to the
 * current PSN account and skips deleted messages. mAllProfiles is kept as a field so the click
 * handler can map a list position back to the same ProfileItem the adapter shows. Tapping a
 * profile starts GetProfileService for that profile's name.
 */
package com.dranelix.yapsnapp.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.adapter.ConversationDetailProfileAdapter;
import com.dranelix.yapsnapp.adapter.PhotoAdapter;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.dao.gen.Message;
import com.dranelix.yapsnapp.dao.gen.MessageDao;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.dao.gen.ProfileDao;
import com.dranelix.yapsnapp.services.GetProfileService;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.dranelix.yapsnapp.vo.ProfileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationDetailsActivity extends YaPSNappActivity {

    /**
     * Set once in onCreate and used as the GroupUid filter for both database queries.
     */
    private String mConversationId;
    /**
     * The same list instance is handed to the adapter, so the positions passed to the click
     * listener index it directly.
     */
    private List<ProfileItem> mAllProfiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_options);

        mConversationId = getIntent().getStringExtra("CONVERSATION_ID");

        List<Message> messages = loadMessagesWithAttachLink(mConversationId);
        GridView grid = (GridView) findViewById(R.id.conversationOptionGridView);
        grid.setAdapter(new PhotoAdapter(this, messages));

        TextView attachmentSize = (TextView) findViewById(R.id.conversationOptionAttachments);
        // The count is the size of the same image-message list the grid shows, so the label and
        // the grid always agree.
        attachmentSize.setText(getString(R.string.conversation_detail_attachments, messages.size()));


        mAllProfiles = loadProfileListFromConversation(mConversationId);
        ListView view = (ListView) findViewById(R.id.conversationOptionProfileListView);
        view.setAdapter(new ConversationDetailProfileAdapter(this, mAllProfiles));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i in the list view is index i in mAllProfiles because the adapter was
                // built from this exact list.
                ProfileItem itemAtPosition = mAllProfiles.get(i);
                ServiceCallParamBean params = YaPSNappApplication.getInstance().getServiceCallParamBean(false);
                // The profile's name is sent as the PSN id of the profile to fetch.
                params.setPsnId(itemAtPosition.getName());
                new GetProfileService(YaPSNappActivity.getInstance()).execute(params);
            }
        });

        setUpToolbar();
        setTitle("Options");
    }

    /**
     * Collects every distinct name seen as a sender or recipient in the conversation, except the
     * current profile, each paired with a stored avatar. Example: one message has recipients
     * "p1,p2" and sender "me", another has recipient "me" and sender "p3". The keys are then p1,
     * p2, me and p3, and with "me" as the current profile three items are returned.
     */
    private List<ProfileItem> loadProfileListFromConversation(String conversationId) {
        List<ProfileItem> profiles = new ArrayList<>();
        List<Message> allMessages = YaPSNappApplication.getInstance().getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.GroupUid.eq(conversationId),
                        MessageDao.Properties.IsDeleted.eq(false),
                        MessageDao.Properties.PsnAccountId.eq(YaPSNappApplication.getInstance().getPsnAccount().getId())).orderDesc(MessageDao.Properties.CreationDate).list();

        // Only the keys are used: the map works as a set, so a name seen in many messages gives
        // one entry. The newest-first order of the query is not kept, because HashMap iteration
        // order is unspecified.
        Map<String, String> addProfiles = new HashMap<>();
        for (Message msg : allMessages) {
            String[] split = msg.getRecipients().split(",");
            for (int i = 0; i < split.length; i++) {
                addProfiles.put(split[i], "");
            }
            addProfiles.put(msg.getSender(), "");
        }

        for (String addProfile : addProfiles.keySet()) {
            // The current profile's own name is dropped so that only the other participants are
            // listed.
            if (!addProfile.equals(YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName())) {
                profiles.add(new ProfileItem(addProfile, getExistingAvatarUrl(addProfile)));
            }
        }

        return profiles;
    }

    /**
     * Looks up the first Profile stored under this name and returns its avatar; when none is
     * stored it returns null, which is passed to ProfileItem as is.
     */
    private String getExistingAvatarUrl(String authorId) {
        ProfileDao dao = YaPSNappApplication.getInstance().getDaoSession().getProfileDao();
        List<Profile> profileList = dao.queryBuilder().where(ProfileDao.Properties.Name.eq(authorId)).limit(1).list();
        if (!profileList.isEmpty()) {
            return profileList.get(0).getAvatar();
        }
        return null;
    }

    /**
     * Uses the same filters as the participant query, plus HasAttach true and MessageType IMAGE,
     * newest first.
     */
    private List<Message> loadMessagesWithAttachLink(String conversationId) {
        return YaPSNappApplication.getInstance().getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.GroupUid.eq(conversationId),
                        MessageDao.Properties.IsDeleted.eq(false),
                        MessageDao.Properties.HasAttach.eq(true),
                        MessageDao.Properties.MessageType.eq("IMAGE"),
                        MessageDao.Properties.PsnAccountId.eq(YaPSNappApplication.getInstance().getPsnAccount().getId())).orderDesc(MessageDao.Properties.CreationDate).list();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button goes through onBackPressed so it gets the same exit animation;
        // super's result is returned in every case.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the slide-back exit animation for the close that super.onBackPressed starts.
        overridePendingTransition(R.anim.transition_from_left_in, R.anim.transition_from_left_out);
        finish();
    }
}
