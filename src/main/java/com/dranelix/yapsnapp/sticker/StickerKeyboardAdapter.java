/*
 * Supplies the sticker keyboard ViewPager with one StickerGridFragment per pack, in list order.
 * The list is copied at construction, so later changes to the caller's list leave the page count
 * unchanged.
 */
package com.dranelix.yapsnapp.sticker;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dranelix.yapsnapp.dao.gen.StickerPack;

import java.util.ArrayList;
import java.util.List;

public class StickerKeyboardAdapter extends FragmentStatePagerAdapter {

    List<StickerPack> stickerPackList;
    Context mCtx;


    public StickerKeyboardAdapter(Context ctx, FragmentManager fm, List<StickerPack> items) {
        super(fm);
        this.mCtx = ctx;
        this.stickerPackList = new ArrayList<>(items);
    }

    public StickerPack getStickerPack(int pos){
        return this.stickerPackList.get(pos);
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is built whenever the pager needs this page; getStickerPack reads the
        // same list by index.
        return StickerGridFragment.newInstance(this.stickerPackList.get(position));
    }

    @Override
    public int getCount() {
        return this.stickerPackList.size();
    }
}
