/*
 * Binds the friend-list filter panel. The constructor finds a status group (all, online, offline),
 * a sort group and three switches in the given view, gives each the same font, and restores their
 * state from PreferenceManager. Checking a radio button, either by the user or through
 * setCurrentFilter and setCurrentSort, recolors the left icons so the chosen one stands out and
 * the rest turn gray. The getters turn the widget state back into the same strings the setters
 * accept, so callers can persist them and pass them back in later.
 */
package com.dranelix.yapsnapp.filter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.utils.PreferenceManager;

public class FriendListFilter {
    private SharedPreferences mPrefs;
    /**
     * Context used to resolve the tint colors in the toggle methods.
     */
    private Activity mContext;

    private RadioGroup mStatusRadioGroup;
    private RadioButton mOnlineRadioButton;
    private RadioButton mAllRadioButton;
    private RadioButton mOfflineRadioButton;

    private RadioGroup mSortRadioGroup;
    private RadioButton mLastSeenRadioButton;
    private RadioButton mNameRadioButton;
    private RadioButton mLevelRadioButton;

    private SwitchCompat mDisplayFavOnly;
    private SwitchCompat mDisplayRanking;
    private SwitchCompat mAutoSync;

    public FriendListFilter(Activity context, View view, SharedPreferences prefs) {
        mContext = context;

        mStatusRadioGroup = view.findViewById(R.id.status_filter_radio_group);
        mAllRadioButton = view.findViewById(R.id.status_all_radio_button);
        mOnlineRadioButton = view.findViewById(R.id.status_online_radio_button);
        mOfflineRadioButton = view.findViewById(R.id.status_offline_radio_button);
        mAllRadioButton.setTypeface(ResourcesCompat.getFont(context, R.font.questrial));
        mOnlineRadioButton.setTypeface(ResourcesCompat.getFont(context, R.font.questrial));
        mOfflineRadioButton.setTypeface(ResourcesCompat.getFont(context, R.font.questrial));

        mSortRadioGroup = view.findViewById(R.id.friend_sort_radio_group);
        mLastSeenRadioButton = view.findViewById(R.id.friend_by_status_radio_button);
        mNameRadioButton = view.findViewById(R.id.friend_by_name_radio_button);
        mLevelRadioButton = view.findViewById(R.id.friend_by_level_radio_button);
        mLastSeenRadioButton.setTypeface(ResourcesCompat.getFont(context, R.font.questrial));
        mNameRadioButton.setTypeface(ResourcesCompat.getFont(context, R.font.questrial));
        mLevelRadioButton.setTypeface(ResourcesCompat.getFont(context, R.font.questrial));

        mDisplayFavOnly = view.findViewById(R.id.filter_friend_fav_only_checkbox);
        mAutoSync = view.findViewById(R.id.filter_friend_auto_sync_checkbox);
        mDisplayRanking = view.findViewById(R.id.filter_friend_rank_checkbox);
        mDisplayFavOnly.setTypeface(ResourcesCompat.getFont(context, R.font.questrial));
        mAutoSync.setTypeface(ResourcesCompat.getFont(context, R.font.questrial));
        mDisplayRanking.setTypeface(ResourcesCompat.getFont(context, R.font.questrial));

        mPrefs = prefs;

        // When no value is stored, favorites and ranking start on and auto sync starts off.
        mDisplayFavOnly.setChecked(PreferenceManager.getBoolean(PreferenceKey.DISPLAY_FAVORITES, true));
        mDisplayRanking.setChecked(PreferenceManager.getBoolean(PreferenceKey.DISPLAY_RANKING, true));
        mAutoSync.setChecked(PreferenceManager.getBoolean(PreferenceKey.AUTO_SYNC, false));

        // Restoring runs before the listeners are attached, so at startup only the setters' own
        // toggle calls tint the icons. A stored value other than the known strings leaves that
        // group unchecked and untinted.
        setCurrentFilter(PreferenceManager.getString(PreferenceKey.FILTER_FRIEND_STATUS,"ALL"));
        setCurrentSort(PreferenceManager.getString(PreferenceKey.FRIEND_LIST_SORT,"STATUS"));

        // Recolors the status icons on every check change. Any id outside the three buttons, such
        // as the -1 a cleared group reports, falls to default and leaves the tints unchanged.
        mStatusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.status_all_radio_button:
                        toggleDisplayAll();
                        break;
                    case R.id.status_online_radio_button:
                        toggleDisplayOnline();
                        break;
                    case R.id.status_offline_radio_button:
                        toggleDisplayOffline();
                        break;
                    default:
                        break;
                }
            }
        });

        // Follows the status group's pattern for sorting: the checked button is passed to
        // toggleSort, which grays all three and then highlights that one.
        mSortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.friend_by_status_radio_button:
                        toggleSort(mLastSeenRadioButton);
                        break;
                    case R.id.friend_by_name_radio_button:
                        toggleSort(mNameRadioButton);
                        break;
                    case R.id.friend_by_level_radio_button:
                        toggleSort(mLevelRadioButton);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Checks the button for a stored filter string and tints it to match. The match is
     * case-sensitive, and null or any other value changes nothing, so the previous selection stays
     * in place.
     */
    public void setCurrentFilter(String filter) {
        if ("ALL".equals(filter)) {
            mAllRadioButton.setChecked(true);
            toggleDisplayAll();
        } else if ("ONLINE".equals(filter)) {
            mOnlineRadioButton.setChecked(true);
            toggleDisplayOnline();
        } else if ("OFFLINE".equals(filter)) {
            mOfflineRadioButton.setChecked(true);
            toggleDisplayOffline();
        }
    }

    /**
     * Works like setCurrentFilter for sort keys. STATUS selects the last-seen button, so STATUS is
     * the key that button reports.
     */
    public void setCurrentSort(String sort) {
        if ("STATUS".equals(sort)) {
            mLastSeenRadioButton.setChecked(true);
            toggleSort(mLastSeenRadioButton);
        } else if ("NAME".equals(sort)) {
            mNameRadioButton.setChecked(true);
            toggleSort(mNameRadioButton);
        } else if ("LEVEL".equals(sort)) {
            mLevelRadioButton.setChecked(true);
            toggleSort(mLevelRadioButton);
        }
    }

    /**
     * Maps the checked id back to a key setCurrentFilter accepts. With nothing checked the group
     * returns -1, which matches no case and keeps the ALL default.
     */
    public String getCurrentFilter() {
        String filter = "ALL";
        switch (mStatusRadioGroup.getCheckedRadioButtonId()) {
            case R.id.status_all_radio_button:
                filter = "ALL";
                break;
            case R.id.status_online_radio_button:
                filter = "ONLINE";
                break;
            case R.id.status_offline_radio_button:
                filter = "OFFLINE";
                break;
        }
        return filter;
    }

    /**
     * Uses the same mapping for sort and defaults to STATUS when no button is checked, for example
     * after an unknown stored sort left the group empty.
     */
    public String getCurrentSort() {
        String sort="STATUS";
        switch (mSortRadioGroup.getCheckedRadioButtonId()) {
            case R.id.friend_by_status_radio_button:
                sort = "STATUS";
                break;
            case R.id.friend_by_name_radio_button:
                sort = "NAME";
                break;
            case R.id.friend_by_level_radio_button:
                sort = "LEVEL";
                break;
        }
        return sort;
    }

    /**
     * Reads the switch directly, so the result reflects edits made since construction rather than
     * the stored preference.
     */
    public boolean getDisplayFavorites() {
        return mDisplayFavOnly.isChecked();
    }

    public boolean getDisplayRanking() {
        return mDisplayRanking.isChecked();
    }

    public boolean getAutoSync() {
        return mAutoSync.isChecked();
    }

    /**
     * Each toggle tints the left compound drawable (index 0) of every status button with MULTIPLY,
     * which keeps the icon's shading and changes only its hue. Here all is highlighted green and
     * the other two turn gray.
     */
    private void toggleDisplayAll() {
        mOnlineRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
        mOfflineRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
        mAllRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.holo_green_dark), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Online is highlighted in the app's primary action bar color, not green, while all and
     * offline turn gray.
     */
    private void toggleDisplayOnline() {
        mOnlineRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext, R.color.actionbar_primary_base), PorterDuff.Mode.MULTIPLY);
        mOfflineRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
        mAllRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Offline is highlighted red, and the other two turn gray.
     */
    private void toggleDisplayOffline() {
        mOnlineRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
        mOfflineRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext, android.R.color.holo_red_dark), PorterDuff.Mode.MULTIPLY);
        mAllRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Grays all three sort icons first and then tints the given one green. The order matters: the
     * passed button is one of the three, so graying it last would undo the highlight.
     */
    private void toggleSort(RadioButton button) {
        mLastSeenRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
        mNameRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
        mLevelRadioButton.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
        button.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(mContext,android.R.color.holo_green_dark), PorterDuff.Mode.MULTIPLY);
    }
}
