/*
 * Shows the sticker keyboard as a dialog. It inflates the keyboard layout and gives its ViewPager
 * a fixed height of 787 pixels. It then places the dialog window at the bottom-left, with no title
 * and the same height.
 */
package com.dranelix.yapsnapp.sticker;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.dranelix.yapsnapp.R;

public class StickerDialogFragment extends DialogFragment {

    private ViewPager mViewPager;
    private PagerTabStrip mPageTitleStrip;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.dialog_stickers_keyboard, viewGroup);
        this.mViewPager = (ViewPager) view.findViewById(R.id.sticker_view_pager);

        final int desiredHeight = 787;
        this.mViewPager.getLayoutParams().height = desiredHeight;

        // Called from onCreateView because requestFeature must run before the dialog's content
        // view is set, and getDialog() already exists at that point.
        setDialogPosition();
        return view;
    }

    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        final int desiredHeight = 787;
        // Same value as the pager height set in onCreateView, so the window and the pager match.
        layoutParams.height = desiredHeight;
        window.setAttributes(layoutParams);
    }
}
