/*
 * Binds the trophy-list filter panel: a spoiler checkbox restored from PreferenceManager, a status
 * group (all, missing, earned) and a sort group of five buttons. Any check change in a group
 * restyles every button in it through toggleRadioButton, which marks the checked one by icon tint,
 * alpha, text color and bold font. Filters are passed as strings and sorts as integers 0 to 4. The
 * setters check the matching button and restyle, and the getters map the checked button back. The
 * constructor restores no filter or sort and applies no styling, so callers set both before the
 * panel shows the current state.
 */
package com.dranelix.yapsnapp.filter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.ThemeUtils;

public class TrophyListFilter {

    private CheckBox mDisplaySpoilers;

    private RadioGroup mStatusRadioGroup;
    private RadioButton mAllRadioButton;
    private RadioButton mMissingRadioButton;
    private RadioButton mEarnedRadioButton;

    private RadioGroup mTrophySortRadioGroup;
    private RadioButton mSortAlphaRadioButton;
    private RadioButton mSortTrophiesRadioButton;
    private RadioButton mSortPsnRadioButton;
    private RadioButton mSortDateRadioButton;
    private RadioButton mSortRarityRadioButton;

    private Activity mContext;

    public TrophyListFilter(Activity context, View view) {

        mContext = context;

        mDisplaySpoilers = view.findViewById(R.id.filterDisplaySpoilers);
        // Spoilers are shown by default when no preference is stored.
        mDisplaySpoilers.setChecked(PreferenceManager.getBoolean(PreferenceKey.DISPLAY_SPOILERS, true));

        mStatusRadioGroup = view.findViewById(R.id.status_filter_radio_group);
        mAllRadioButton = view.findViewById(R.id.status_all_radio_button);
        mMissingRadioButton = view.findViewById(R.id.status_missing_radio_button);
        mEarnedRadioButton = view.findViewById(R.id.status_earned_radio_button);

        // mutate gives these two icons their own drawable state, so tinting them does not recolor
        // other views that load the same drawable resource.
        mMissingRadioButton.getCompoundDrawables()[0].mutate();
        mEarnedRadioButton.getCompoundDrawables()[0].mutate();

        // The checked id is ignored, because toggleDisplayFilter restyles all three buttons from
        // their checked state.
        mStatusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleDisplayFilter();
            }
        });

        mTrophySortRadioGroup = view.findViewById(R.id.trophy_sort_radio_group);
        mSortAlphaRadioButton = view.findViewById(R.id.trophy_sort_name_radio_button);
        mSortTrophiesRadioButton = view.findViewById(R.id.trophy_sort_trophies_radio_button);
        mSortPsnRadioButton = view.findViewById(R.id.trophy_sort_psn_radio_button);
        mSortDateRadioButton = view.findViewById(R.id.trophy_sort_last_earned_radio_button);
        mSortRarityRadioButton = view.findViewById(R.id.trophy_sort_rarity_radio_button);

        mTrophySortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleDisplaySort();
            }
        });
    }

    /**
     * Returns one of three keys. With no button checked the id is -1, so the ALL default is kept.
     */
    public String getCurrentFilter() {
        String filter = "FILTER_TROPHY_ALL";
        switch (mStatusRadioGroup.getCheckedRadioButtonId()) {
            case R.id.status_all_radio_button:
                filter = "FILTER_TROPHY_ALL";
                break;
            case R.id.status_earned_radio_button:
                filter = "FILTER_TROPHY_EARNED";
                break;
            case R.id.status_missing_radio_button:
                filter = "FILTER_TROPHY_MISSING";
                break;
        }
        return filter;
    }

    /**
     * An unknown key checks nothing, but the restyle still runs so the buttons match whatever is
     * already checked.
     */
    public void setCurrentFilter(String filter) {
        if ("FILTER_TROPHY_ALL".equals(filter)) {
            mAllRadioButton.setChecked(true);
        } else if ("FILTER_TROPHY_EARNED".equals(filter)) {
            mEarnedRadioButton.setChecked(true);
        } else if ("FILTER_TROPHY_MISSING".equals(filter)) {
            mMissingRadioButton.setChecked(true);
        }
        toggleDisplayFilter();
    }

    /**
     * Codes are name 0, PSN 1, trophies 2, last earned 3 and rarity 4, the same ones
     * setCurrentSort uses. A value therefore round-trips: checking rarity gives 4, and
     * setCurrentSort(4) checks rarity again. No checked button also yields 0.
     */
    public int getCurrentSort() {
        int sort = 0;
        switch (mTrophySortRadioGroup.getCheckedRadioButtonId()) {
            case R.id.trophy_sort_name_radio_button:
                sort = 0;
                break;
            case R.id.trophy_sort_psn_radio_button:
                sort = 1;
                break;
            case R.id.trophy_sort_trophies_radio_button:
                sort = 2;
                break;
            case R.id.trophy_sort_last_earned_radio_button:
                sort = 3;
                break;
            case R.id.trophy_sort_rarity_radio_button:
                sort = 4;
                break;
        }
        return sort;
    }

    /**
     * The branches are not in numeric order, but each code maps to the same button as in
     * getCurrentSort. A code outside 0 to 4 checks nothing, though the restyle still runs.
     */
    public void setCurrentSort(int CONSTANT_SORT) {
        if(CONSTANT_SORT == 0) {
            mSortAlphaRadioButton.setChecked(true);
        } else if (CONSTANT_SORT == 1) {
            mSortPsnRadioButton.setChecked(true);
        } else if (CONSTANT_SORT == 3) {
            mSortDateRadioButton.setChecked(true);
        } else if (CONSTANT_SORT == 2) {
            mSortTrophiesRadioButton.setChecked(true);
        } else if (CONSTANT_SORT == 4) {
            mSortRarityRadioButton.setChecked(true);
        }
        toggleDisplaySort();
    }

    public boolean getDisplaySpoilers() {
        return mDisplaySpoilers.isChecked();
    }

    /**
     * Each status button has its own highlight color: green for all, red for missing and the
     * primary color for earned.
     */
    private void toggleDisplayFilter() {
        toggleRadioButton(mAllRadioButton, ContextCompat.getColor(mContext, R.color.green_dark));
        toggleRadioButton(mMissingRadioButton, ContextCompat.getColor(mContext, android.R.color.holo_red_dark));
        toggleRadioButton(mEarnedRadioButton, ContextCompat.getColor(mContext, R.color.actionbar_primary_base));
    }

    /**
     * Styles one button from its checked state. When a left icon exists, it is tinted with the
     * given color if checked or the panel text color if not, and drawn at alpha 255 if checked or
     * 120 if not. A color of -1 skips the tint but still sets the alpha. Text color and bold or
     * normal weight follow the same checked test whether or not an icon exists.
     */
    private void toggleRadioButton(RadioButton button, final int color) {
        if (button.getCompoundDrawables()[0] != null) {
            if (color != -1) {
                button.getCompoundDrawables()[0].setColorFilter(button.isChecked() ? color : ThemeUtils.getThemeAttrColor(mContext, R.attr.filterPanelTextColor), PorterDuff.Mode.MULTIPLY);
            }
            button.getCompoundDrawables()[0].setAlpha(button.isChecked() ? 255 : 120);
        }

        button.setTextColor(ThemeUtils.getThemeAttrColor(mContext, button.isChecked() ? R.attr.colorAccent : R.attr.filterPanelTextColor));
        button.setTypeface(ResourcesCompat.getFont(YaPSNappApplication.getInstance(),R.font.questrial), button.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * All sort buttons share the accent color, so the checked icon matches its accent text color.
     */
    private void toggleDisplaySort() {
        toggleRadioButton(mSortAlphaRadioButton, ThemeUtils.getThemeAttrColor(mContext, R.attr.colorAccent));
        toggleRadioButton(mSortTrophiesRadioButton, ThemeUtils.getThemeAttrColor(mContext, R.attr.colorAccent));
        toggleRadioButton(mSortPsnRadioButton, ThemeUtils.getThemeAttrColor(mContext, R.attr.colorAccent));
        toggleRadioButton(mSortDateRadioButton, ThemeUtils.getThemeAttrColor(mContext, R.attr.colorAccent));
        toggleRadioButton(mSortRarityRadioButton, ThemeUtils.getThemeAttrColor(mContext, R.attr.colorAccent));
    }
}
