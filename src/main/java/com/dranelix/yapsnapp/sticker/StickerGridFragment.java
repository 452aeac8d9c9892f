/*
 * Shows one page of the sticker keyboard: a grid of one pack's stickers, or, for the pack whose id
 * is "HISTORY", up to 20 recently used stickers from downloaded packs, newest first. newInstance
 * sets the pack in a field. When that field is empty, onCreateView looks the pack up by package id
 * through the greenDAO session, and falls back to a bare pack holding only that id. The inner
 * adapter loads each sticker's image from its file path with Picasso. On tap, it plays a click
 * animation and hands the sticker to the hosting MessageListActivity.
 */
package com.dranelix.yapsnapp.sticker;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.MessageListActivity;
import com.dranelix.yapsnapp.dao.gen.Sticker;
import com.dranelix.yapsnapp.dao.gen.StickerDao;
import com.dranelix.yapsnapp.dao.gen.StickerPack;
import com.dranelix.yapsnapp.dao.gen.StickerPackDao;
import com.squareup.picasso.Picasso;

import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerGridFragment extends Fragment {

    /**
     * Arguments key for the pack's package id; arguments survive fragment recreation, while the
     * mStickerPack field does not.
     */
    private static final String STICKER_PACK_ID = "sticker_pack_id";
    private com.dranelix.yapsnapp.dao.gen.StickerPack mStickerPack;

    /**
     * The pack is kept in a field, and its package id in arguments. onCreateView reloads the pack
     * from that id when the field is not set.
     */
    public static StickerGridFragment newInstance(StickerPack stickerPack) {
        StickerGridFragment stickerGridFragment = new StickerGridFragment();
        stickerGridFragment.setStickerPack(stickerPack);
        Bundle args = new Bundle();
        args.putString(STICKER_PACK_ID, stickerPack.getPackageId());
        stickerGridFragment.setArguments(args);
        return stickerGridFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Reloading happens only when the field is empty, as after the system recreates the
        // fragment from its arguments.
        if (this.mStickerPack == null && getArguments() != null) {
            String packId = getArguments().getString(STICKER_PACK_ID);
            this.mStickerPack = YaPSNappApplication.getInstance().getDaoSession().getStickerPackDao().queryBuilder()
                    .where(StickerPackDao.Properties.PackageId.eq(packId)).limit(1).unique();
            // With no matching row, a pack object holding just the id is built, so the HISTORY
            // check below still works.
            if (this.mStickerPack == null) {
                this.mStickerPack = new StickerPack();
                this.mStickerPack.setPackageId(packId);
            }
        }
        if (this.mStickerPack.getPackageId().equals("HISTORY")) {
            // History keeps stickers that have a last-use date and whose pack row has
            // PackDownloaded = 1, using a raw subquery on the query's T alias for the sticker
            // table; at most 20, most recent first.
            List<Sticker> stickers = YaPSNappApplication.getInstance().getDaoSession().getStickerDao().queryBuilder()
                    .limit(20)
                    .where(StickerDao.Properties.LastUseDate.isNotNull(),
                            new WhereCondition.StringCondition('T' + ".\"" + "STICKER_PACK_ID" + "\" IN (SELECT _ID FROM STICKER_PACK WHERE " +
                                    StickerPackDao.Properties.PackDownloaded.columnName + " = 1 )")
                    )
                    .orderDesc(StickerDao.Properties.LastUseDate).list();
            // With no history, an empty-state layout is shown instead of the grid.
            if (stickers.isEmpty()) {
                view = inflater.inflate(R.layout.no_sticker_text_view, container, false);
                ImageView emptyImage = (ImageView) view.findViewById(R.id.empty_sticker_history_icon);
                Drawable tintedDrawable = emptyImage.getDrawable();
                // mutate() gives this drawable its own state, so the color filter does not tint
                // other users of the same resource.
                tintedDrawable.mutate();
                tintedDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.actionbar_primary_base), PorterDuff.Mode.MULTIPLY);

            } else {
                view = inflater.inflate(R.layout.dialog_stickers_grid, container, false);
                GridView gridView = (GridView) view.findViewById(R.id.sticker_grid_view);
                gridView.setAdapter(new StickerPackViewAdapter(this.getActivity(), stickers));
            }
        } else  {
            view = inflater.inflate(R.layout.dialog_stickers_grid, container, false);
            GridView gridView = (GridView) view.findViewById(R.id.sticker_grid_view);
            // Any other pack shows its full sticker list.
            gridView.setAdapter(new StickerPackViewAdapter(this.getActivity(), this.mStickerPack.getStickerList()));
        }
        return view;
    }


    public com.dranelix.yapsnapp.dao.gen.StickerPack getStickerPack() {
        return mStickerPack;
    }

    public void setStickerPack(com.dranelix.yapsnapp.dao.gen.StickerPack mStickerPack) {
        this.mStickerPack = mStickerPack;
    }

    public class StickerPackViewAdapter extends ArrayAdapter<Sticker> {

        List<Sticker> items;
        Activity mContext;
        private LayoutInflater layoutInflater;
        private Picasso mPicasso;

        public StickerPackViewAdapter(Activity ctx, List<Sticker> airports) {
            // Resource id 0 is passed because getView inflates its own item layout; the base class
            // holds the list for the count, while getView reads the copy in items.
            super(ctx, 0, airports);
            this.mContext = ctx;
            this.items = new ArrayList<>(airports);
            layoutInflater = mContext.getLayoutInflater();
            mPicasso = Picasso.get();
        }

        @Override
        public View getView(final int pos, View v, ViewGroup parentViewGroup) {
            StickerViewHolder stickerViewHolder;
            // A recycled row reuses the ImageView cached in its tag and skips findViewById.
            if (v == null) {
                stickerViewHolder = new StickerViewHolder();
                v = layoutInflater.inflate(R.layout.sticker_item, parentViewGroup, false);
                stickerViewHolder.mStickerImage = (ImageView) v.findViewById(R.id.grid_sticker_image_view);
                v.setTag(stickerViewHolder);
            } else {
                stickerViewHolder = (StickerViewHolder) v.getTag();
            }
            this.mPicasso.load(new File(this.items.get(pos).getStickerPathOnDisk())).into(stickerViewHolder.mStickerImage);
            // The listener is set on every bind, so a recycled view sends the sticker at its
            // current position.
            stickerViewHolder.mStickerImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Plays the click animation on the tapped image, then passes the sticker to
                    // MessageListActivity.sendSticker; the cast requires the adapter's activity to
                    // be a MessageListActivity.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sticker_click_animation);
                    view.startAnimation(animation);
                    ((MessageListActivity) mContext).sendSticker(items.get(pos));
                }
            });
            return v;
        }
    }

    public class StickerViewHolder {
        private ImageView mStickerImage;
    }

}
