package com.dranelix.yapsnapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.vo.ProfileItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter used by the ListView instance in the profile information activity
 */
public class ConversationDetailProfileAdapter extends ArrayAdapter<ProfileItem> {

    /**
     * ContextWrapper instance
     */
    private Context mContext;

    /**
     * LayoutInflater instance
     */
    private LayoutInflater mLayoutInflater;

    /**
     * List of items to display
     */
    private List<ProfileItem> mItems;

    /**
     * Create a new {@link ConversationDetailProfileAdapter}
     *
     * @param context current {@link Context}
     * @param items list of displayed {@link ProfileItem}s
     */
    public ConversationDetailProfileAdapter(Activity context, List<ProfileItem> items) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, items);

        mContext = context;
        // This keeps the caller's list rather than a copy, so getView and ArrayAdapter's row count
        // read the same list.
        mItems = items;
        mLayoutInflater = context.getLayoutInflater();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewRes = convertView;
        ProfileItem.ProfileItemHolder itemHolder;
        if(viewRes == null)
        {
            viewRes = mLayoutInflater.inflate(R.layout.activity_conversation_detail_profil_list_item, parent, false);

            itemHolder = new ProfileItem.ProfileItemHolder();
            itemHolder.setProfileAvatarImageView((ImageView) viewRes.findViewById(R.id.profileListAvatar));
            itemHolder.setProfileNameTextView((TextView) viewRes.findViewById(R.id.profileListName));
            ImageView infoView = (ImageView)viewRes.findViewById(R.id.profileListInfo);
            // The info icon is tinted once when the row is inflated. Recycled rows keep that tint,
            // and the icon is not kept in the holder.
            infoView.setColorFilter(ContextCompat.getColor(mContext, R.color.actionbar_primary_dark_base));

            viewRes.setTag(itemHolder);
        }
        else
        {
            itemHolder = (ProfileItem.ProfileItemHolder)viewRes.getTag();
        }

        itemHolder.getProfileNameTextView().setText(mItems.get(position).getName());
        // No load starts for a null URL; any pending load for the view is cancelled and its image cleared.
        if(mItems.get(position).getIconUrl() != null ) {
            Picasso.get().load(mItems.get(position).getIconUrl()).into(itemHolder.getProfileAvatarImageView());
        } else {
            Picasso.get().cancelRequest(itemHolder.getProfileAvatarImageView());
            itemHolder.getProfileAvatarImageView().setImageDrawable(null);
        }
        return viewRes;
    }
}
