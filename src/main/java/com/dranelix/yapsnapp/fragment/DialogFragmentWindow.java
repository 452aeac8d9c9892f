/*
 * Shows a sticker keyboard as a borderless dialog docked at the bottom of the screen,
 * mKeyboardHeight pixels tall. While it is visible, the host activity's window is shrunk to sit
 * above it. onCreateView builds a pager of downloaded sticker packs, sorted by title, with a local
 * history pack inserted first, and gives each tab an icon. updateStickerData repeats that query to
 * rebuild the pager later. Every path casts the host to MessageListActivity, so it must be the
 * activity that owns this fragment.
 */
package com.dranelix.yapsnapp.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.MessageListActivity;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.StickerPack;
import com.dranelix.yapsnapp.dao.gen.StickerPackDao;
import com.dranelix.yapsnapp.sticker.StickerKeyboardAdapter;
import com.dranelix.yapsnapp.utils.MetricUtils;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.Stickers;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.List;

public class DialogFragmentWindow extends DialogFragment {
	/**
	 * Log tag
	 */
	private static final String TAG = "DialogFragmentWindow";

    /**
     * ViewPager to handle sticker packs
     */
    private ViewPager mViewPager;

    /**
     * ViewPager tab : sticker packs
     */
    private SmartTabLayout mViewPagerTab;

    /**
     * Sticker packs list
     */
    private List<StickerPack> mStickerPackList;

    /**
     * Keyboard Height
     */
    private int mKeyboardHeight = PreferenceManager.getInt(PreferenceKey.KEYBOARD_HEIGHT, MetricUtils.dpToPx(230));

    /**
     * Re-reads the downloaded packs and replaces the pager's adapter so changes in the store show
     * up. It uses mViewPager and mViewPagerTab, so it must run only after onCreateView has
     * assigned them.
     */
    public void updateStickerData() {
        mStickerPackList = YaPSNappApplication.getInstance().getDaoSession()
                .getStickerPackDao().queryBuilder()
                .where(StickerPackDao.Properties.PackDownloaded.eq(true))
                .orderAsc(StickerPackDao.Properties.MetadataTitle).list();

        // The history pack is a blank StickerPack marked only by its package id. Adding it at
        // index 0 moves the downloaded packs to positions 1..n, which the tab provider depends on.
        StickerPack historyStickerPack = new StickerPack();
        historyStickerPack.setPackageId("HISTORY");
        mStickerPackList.add(0, historyStickerPack);

        StickerKeyboardAdapter mStickerKeyboardPagerAdapter = new StickerKeyboardAdapter(getActivity(), getChildFragmentManager(),
                mStickerPackList);
        mStickerKeyboardPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mStickerKeyboardPagerAdapter);
        // Rebinding the tab strip recreates the tabs through the custom provider set in
        // onCreateView.
        mViewPagerTab.setViewPager(mViewPager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key hides the dialog instead of dismissing it, so the fragment and its pager
        // stay alive for the next show().
        return new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                hide();
            }

            @Override
            public void show() {
                super.show();
                ((MessageListActivity) getActivity()).setStickerVisible(true);

                // Shrinks the host window so it ends where the sticker panel begins. For example,
                // if the portion call returns 1920 and mKeyboardHeight is 600, the host becomes
                // 1320 px tall and the bottom 600 px belong to the dialog.
                getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        MetricUtils.getScreenHeightPortion(getActivity(), 1)
                                - mKeyboardHeight);
            }

            @Override
            public void hide() {
                super.hide();
                ((MessageListActivity) getActivity()).setStickerVisible(false);

                //Reset the window
                getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Keeps the soft keyboard closed while the sticker panel occupies its space.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The height is the stored keyboard height, or 230 dp converted to pixels when none is
            // stored.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, mKeyboardHeight);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Dim amount 0 with FLAG_DIM_BEHIND means nothing behind is visibly darkened.
            dialog.getWindow().getAttributes().dimAmount = 0f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the activity behind, so
            // the message list stays usable while stickers are shown.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }

        // Anchors the host window to the top, so when show() shortens it, it stays above the
        // bottom-docked panel.
        getActivity().getWindow().setGravity(Gravity.TOP);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.dialog_stickers_keyboard, container);

        //initStickerKeyboard
        Log.d(getClass().getSimpleName(),
                "initStickerKeyboard:START");

        // Get the view pager
        mViewPager = (ViewPager) view.findViewById(R.id.sticker_view_pager);

        // Get sticker packs
        mStickerPackList = YaPSNappApplication.getInstance().getDaoSession()
                .getStickerPackDao().queryBuilder()
                .where(StickerPackDao.Properties.PackDownloaded.eq(true))
                .orderAsc(StickerPackDao.Properties.MetadataTitle).list();

        // add local history stickerpack
        StickerPack historyStickerPack = new StickerPack();
        historyStickerPack.setPackageId("HISTORY");
        mStickerPackList.add(0, historyStickerPack);
        // The child fragment manager makes each pack page a nested fragment of this dialog.
        StickerKeyboardAdapter mStickerKeyboardPagerAdapter = new StickerKeyboardAdapter(getActivity(), getChildFragmentManager(),
                mStickerPackList);

        mStickerKeyboardPagerAdapter.notifyDataSetChanged();

        // Init the view pager
        mViewPager.setAdapter(mStickerKeyboardPagerAdapter);

        // Get the view pager tab
        mViewPagerTab = (SmartTabLayout) view.findViewById(R.id.sticker_pager_title_strip);
        // The provider must be set before setViewPager below, which creates one tab per adapter
        // page by calling createTabView.
        mViewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                Drawable tabDrawable;

                if(position == 0)
                {
                    // First is history, which will be colored
                    tabDrawable = ContextCompat.getDrawable(mViewPagerTab.getContext(),
                            R.drawable.ic_access_time_white_24dp);
                    // mutate() gives this drawable its own state, so the accent tint does not
                    // change other places that load the same icon resource.
                    tabDrawable.mutate();
                    tabDrawable.setColorFilter(ThemeUtils.getThemeAttrColor(mViewPagerTab.getContext(), R.attr.colorAccent), PorterDuff.Mode.MULTIPLY);
                }else {
                    // Get the sticker thumbnail
                    tabDrawable = Drawable.createFromPath(Stickers.getThumbnailUrl(
                            ((StickerKeyboardAdapter) adapter).getStickerPack(position).getPackageId()));
                }
                ImageView customTabView = (ImageView) inflater
                        .inflate(R.layout.sticker_pager_image_view, container, false);

                customTabView.setImageDrawable(tabDrawable);
                return customTabView;
            }
        });
        // Init the tab with the view pager
        mViewPagerTab.setViewPager(mViewPager);

        // Handle the store button click
        view.findViewById(R.id.open_sticker_pack_list_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Open the sticker pack list activity
                        ((MessageListActivity)getActivity()).openStickerListActivity();
                    }
                });

        Log.d(getClass().getSimpleName(),
                "initStickerKeyboard:END");

        // A window feature only takes effect if requested before the dialog's content is set,
        // which DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    /**
     * This and the overrides below call super and log, tracing the fragment's lifecycle. A back
     * press never reaches onDismiss because it only hides the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged " + hidden);
    }

    /**
     * Only logs after the superclass stops the fragment. The host window layout set in show() is
     * reset only by hide().
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }
}
