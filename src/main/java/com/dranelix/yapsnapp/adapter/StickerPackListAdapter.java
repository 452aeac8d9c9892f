/*
 * Lists sticker packs, with each row showing a thumbnail, a title, a description and one action
 * button that deletes a downloaded pack or downloads one that is not. The adapter keeps its own
 * copy of the pack list, which getCount and getView both read and setItems replaces. Button clicks
 * call back into the hosting activity with the pack's id, so the adapter must be created with a
 * StickerListActivity.
 */
package com.dranelix.yapsnapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.activity.StickerListActivity;
import com.dranelix.yapsnapp.dao.gen.StickerPack;
import com.dranelix.yapsnapp.utils.Stickers;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used by the ListView instance in the sticker pack list activity
 */
public class StickerPackListAdapter extends ArrayAdapter<StickerPack> {

    private Context mContext;

    private List<StickerPack> mItems;

    /**
     * Create a new {@link StickerPackListAdapter}
     *
     * @param context current {@link Context}
     * @param items   list of displayed {@link StickerPack}s
     */
    public StickerPackListAdapter(Activity context, List<StickerPack> items) {
        // getView reads mItems, and getCount counts rows from mItems too, so both always keep the
        // same length.
        super(context, 0, items);

        this.mContext = context;
        // A copy, so edits to the caller's list reach the rows only through setItems.
        this.mItems = new ArrayList<>(items);
    }

    public void setItems(List<StickerPack> items) {
        this.mItems = new ArrayList<>(items);
        // Invalidated rather than changed, so the list view rebuilds every row from the new copy.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // Overrides ArrayAdapter's count so the rows follow the private copy, not the list given
        // to super.
        return mItems.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched before binding and held final, so each click listener acts on this row's pack.
        final StickerPack stickerPack = mItems.get(position);
        StickerPackViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new StickerPackViewHolder();

            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.activity_sticker_list_item, parent, false);

            viewHolder.stickerIcon = (ImageView)convertView.findViewById(R.id.sticker_pack_item_icon);
            viewHolder.stickerName = (TextView)convertView.findViewById(R.id.sticker_pack_item_name);
            viewHolder.stickerSource = (TextView)convertView.findViewById(R.id.sticker_pack_item_source);
            viewHolder.stickerButton = (ImageButton) convertView.findViewById(R.id.sticker_pack_item_action);

            // Tinted once at inflation. Recycled rows keep the tint, so binding does not need to
            // repeat it.
            int accentColor = ThemeUtils.getThemeAttrColor(mContext, R.attr.colorAccent);
            viewHolder.stickerButton.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StickerPackViewHolder) convertView.getTag();
        }

        // A thumbnail is loaded from its local file only when the pack is flagged as downloaded;
        // otherwise a folder icon is shown.
        if (stickerPack.getThumbnailDownloaded()) {
            Picasso.get().load(new File(Stickers.getThumbnailUrl(stickerPack.getPackageId()))).into(viewHolder.stickerIcon);
        } else {
            viewHolder.stickerIcon.setImageResource(R.drawable.ic_folder_multiple_image_grey600_24dp);
        }
        viewHolder.stickerName.setText(stickerPack.getMetadataTitle());
        viewHolder.stickerSource.setText(stickerPack.getMetadataDescription());
        if(stickerPack.getPackDownloaded())
        {
            viewHolder.stickerButton.setImageResource(R.drawable.ic_delete_white_24dp);

            // The icon and the listener are both replaced on every bind, so a recycled button
            // never keeps the previous row's action. The cast fails if the context is not a
            // StickerListActivity.
            viewHolder.stickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((StickerListActivity)mContext).deleteStickerPack(stickerPack.getPackageId());
                }
            });
        }
        else
        {
            viewHolder.stickerButton.setImageResource(R.drawable.ic_cloud_download_white_24dp);

            viewHolder.stickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((StickerListActivity)mContext).downloadStickerPack(stickerPack.getPackageId());
                }
            });
        }

        return convertView;
    }

    /**
     * Stored in the row's tag so findViewById runs only once per inflated row.
     */
    private static class StickerPackViewHolder {
        ImageView stickerIcon;
        TextView stickerName;
        TextView stickerSource;
        ImageButton stickerButton;
    }
}
