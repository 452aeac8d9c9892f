package com.dranelix.yapsnapp.list.message.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.fragment.ConversationListFragment;
import com.dranelix.yapsnapp.list.message.ConversationItem;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.MetricUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per conversation. getCount and getView read the copied items list rather than the
 * list given to the superclass.
 */
public class ConversationListAdapter extends ArrayAdapter<ConversationItem> {

    private Context mContext;
    private ConversationListFragment mFragment;
    private LayoutInflater mLayoutInflater;

    private ArrayList<ConversationItem> items;


    private ArrayList<SwipeLayout> swipeList = new ArrayList<>();

    public ConversationListAdapter(ConversationListFragment fragment, List<ConversationItem> objects) {
        super(fragment.getActivity(), 0, objects);
        mContext = fragment.getActivity();
        mFragment = fragment;
        items = new ArrayList<>(objects);
        mLayoutInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the displayed list with a copy and triggers a redraw.
     */
    public final void setItems(List<ConversationItem> list) {
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The item is final so the delete click handler below removes this row's conversation. A
        // recycled view gets a new handler on each bind.
        final ConversationItem item = items.get(position);
        ViewHolder holder;

        // Child views are looked up once per new row and cached in the tag. The swipe layout and
        // delete button are still looked up on every bind.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.activity_conversation_list_item, null);

            holder = new ViewHolder();
            holder.avatar = (RelativeLayout) convertView.findViewById(R.id.conversationAvatar);
            holder.title = (TextView) convertView.findViewById(R.id.conversationTitle);
            holder.message = (TextView) convertView.findViewById(R.id.conversationContent);
            holder.date = (TextView) convertView.findViewById(R.id.conversationDate);
            holder.hasNew = convertView.findViewById(R.id.conversationNew);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipeLayout);
        swipeLayout.setClickToClose(true);
        // When this row starts to open, other rows in swipeList close. The second listener hides
        // the floating button while a row opens and shows it again when it closes.
        swipeLayout.addSwipeListener(getClosingSwipeListener());
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                mFragment.hideFab();
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {

            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                mFragment.showFab();
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

            }
        });
        final View deleteButton = convertView.findViewById(R.id.conversationSwipeDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.deleteConversation(item);
            }
        });

        holder.title.setText(item.getRecipients());
        // An attachment shows a fixed prompt in place of the content. The text goes through
        // Html.fromHtml, so markup in the content is interpreted.
        holder.message.setText(Html.fromHtml("<i>"+(item.getLastMessage().getHasAttach()?mContext.getString(R.string.conversation_prompt_attachment):item.getLastMessage().getContent())+"</i>"));
        holder.date.setText(DateUtils.format(item.getLastMessage().getCreationDate()));
        // An unread latest message shows the new marker, bold text and a leading drawable. A read
        // one hides the marker and clears the drawable.
        if (item.getLastMessage().getIsRead() != null) {
            holder.hasNew.setVisibility(item.getLastMessage().getIsRead() ? View.INVISIBLE : View.VISIBLE);
            if (!item.getLastMessage().getIsRead()) {
                holder.message.setText(Html.fromHtml("<b>"+(item.getLastMessage().getHasAttach()?mContext.getString(R.string.conversation_prompt_attachment):item.getLastMessage().getContent())+"</b>"));
                holder.message.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.new_message_drawable), null, null, null);
            } else {
                holder.message.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        // Recycled rows still hold the previous avatars, so the avatars are cleared before
        // rebuilding.
        holder.avatar.removeAllViews();
        // Avatar size shrinks with the recipient count: 56 dp for one, 36 dp for two, 28 dp for
        // three or more. With more than four, three avatars are shown and a bubble with the total
        // count fills the bottom-right corner.
        if (item.getNbRecipients() == 1) {
            holder.avatar.addView(getImageView(item.getRecipientList().get(0), 56d));
        } else if (item.getNbRecipients() == 2) {
            holder.avatar.addView(getImageView(item.getRecipientList().get(0), 36d), getLayoutParams(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT));
            holder.avatar.addView(getImageView(item.getRecipientList().get(1), 36d), getLayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT));
        } else if (item.getNbRecipients() == 3) {
            holder.avatar.addView(getImageView(item.getRecipientList().get(0), 28d), getLayoutParams(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_IN_PARENT));
            holder.avatar.addView(getImageView(item.getRecipientList().get(1), 28d), getLayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT));
            holder.avatar.addView(getImageView(item.getRecipientList().get(2), 28d), getLayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT));
        } else if (item.getNbRecipients() == 4) {
            holder.avatar.addView(getImageView(item.getRecipientList().get(0), 28d), getLayoutParams(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT));
            holder.avatar.addView(getImageView(item.getRecipientList().get(1), 28d), getLayoutParams(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT));
            holder.avatar.addView(getImageView(item.getRecipientList().get(2), 28d), getLayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT));
            holder.avatar.addView(getImageView(item.getRecipientList().get(3), 28d), getLayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT));
        } else if (item.getNbRecipients() > 4) {
            holder.avatar.addView(getImageView(item.getRecipientList().get(0), 28d), getLayoutParams(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT));
            holder.avatar.addView(getImageView(item.getRecipientList().get(1), 28d), getLayoutParams(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT));
            holder.avatar.addView(getImageView(item.getRecipientList().get(2), 28d), getLayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT));

            TextView number = new TextView(mContext);
            number.setBackgroundResource(R.drawable.notif_bubble);
            number.setVisibility(View.VISIBLE);
            number.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            number.setText(String.valueOf(item.getNbRecipients()));
            number.setTextSize(12);
            number.setMinWidth(MetricUtils.dpToPx(28));
            number.setMaxWidth(MetricUtils.dpToPx(28));
            number.setGravity(Gravity.CENTER);
            holder.avatar.addView(number, getLayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT));
        }
        return convertView;
    }

    private ImageView getImageView(String psnId, double size) {
        ImageView image = new ImageView(mContext);
        image.setVisibility(View.VISIBLE);
        loadFriendAvatar(psnId, image, size);

        return image;
    }

    /**
     * Passing -1 as the second rule adds only the first one. Both rules are relative to the
     * parent.
     */
    private RelativeLayout.LayoutParams getLayoutParams(int param1, int param2) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(param1);
        if (param2 != -1) {
            params.addRule(param2);
        }
        return params;
    }

    /**
     * Any failure, including the profile lookup, falls back to the placeholder image at the same
     * size. The size is truncated to int dp before conversion, so 56.0 becomes dpToPx(56).
     */
    private void loadFriendAvatar(String psnId, ImageView image, double size) {
        try {
            String picUrl = YaPSNappApplication.getInstance().getFriendProfile(psnId).getAvatar();
            RequestCreator creator = Picasso.get().load(picUrl);
            creator.resize(MetricUtils.dpToPx((int) size), MetricUtils.dpToPx((int) size)).placeholder(R.drawable.ico_no_avatar).into(image);
        } catch (Exception e) {
            RequestCreator creator = Picasso.get().load(R.drawable.ico_no_avatar);
            creator.resize(MetricUtils.dpToPx((int) size), MetricUtils.dpToPx((int) size)).into(image);
        }
    }

    /**
     * Opening one row closes every other row held in swipeList, so at most one tracked row stays
     * open.
     */
    private SwipeLayout.SwipeListener getClosingSwipeListener() {
        return new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
                for (SwipeLayout l : swipeList) {
                    if (l != layout) {
                        l.close();
                    }
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        };
    }

    /**
     * Passes true to close(), unlike the plain close() used when another row starts to open.
     */
    public void closeAllSwipeLayouts() {
        for (SwipeLayout layout : swipeList) {
            layout.close(true);
        }
    }

    /**
     * Caches the views found once per inflated row.
     */
    public static class ViewHolder {
        private RelativeLayout avatar;
        private TextView title;
        private TextView message;
        private TextView date;
        private View hasNew;
    }
}
