/*
 * Shows a profile header above a friend list or a game list, inflating its own layout and filling
 * its child views from a Profile. init chooses the rank labels by header type, and setProfileData
 * then binds trophies, level, progress, online platform and rank on every call. The avatar and
 * background load only on the first setProfileData call of each instance. The background source
 * comes from a stored preference: the theme default, a per-profile file in app storage, or the
 * first game's image. loadBackgroundImage and setRefreshing read mProfile, so they rely on
 * setProfileData having run first.
 */
package com.dranelix.yapsnapp.list.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.ui.MagicTextView;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ListHeaderView extends ConstraintLayout {

    /**
     * Header type values, compared through equals against the boxed mHeaderType.
     */
    public final static int TYPE_FRIEND_LIST = 0;
    public final static int TYPE_GAME_LIST = 1;

    private Integer mHeaderType = TYPE_FRIEND_LIST;

    private Context mContext;
    private LayoutInflater mInflater;
    private Profile mProfile;
    private boolean mDisplayRanking;

    /**
     * Set after the first setProfileData so later calls refresh only the text and visibility, not
     * the images; calling loadBackgroundImage directly reloads the background.
     */
    private boolean mBackgroundLoaded = false;
    private boolean mAvatarLoaded = false;

    // header views
    private ImageView mBackground;
    private MagicTextView mLevel;
    private TextView mProgress;
    private TextView mPlatform;
    private ImageView mAvatar;
    private ImageView mIsPlus;
    private ProgressWheel mProgressWheel;
    private ImageView mRibbon;
    private TextView mRibbonValue;
    private MagicTextView mRank;
    private TextView mRankSharp;
    private TextView mRankLabel;
    private ImageButton mChangeBackground;
    private TextView mTrophiesBronze;
    private TextView mTrophiesSilver;
    private TextView mTrophiesGold;
    private TextView mTrophiesPlatinum;
    private TextView mTrophiesTotal;


    /**
     * Constructors used from XML always build a friend-list header; only the programmatic
     * constructor can pick the game type.
     */
    public ListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, TYPE_FRIEND_LIST);
    }

    public ListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, TYPE_FRIEND_LIST);
    }

    public ListHeaderView(Context context, Integer headerType) {
        super(context);
        init(context, headerType);
    }

    private void init(Context context, Integer headerType) {

        mContext = context;
        mHeaderType = headerType;

        mInflater = LayoutInflater.from(mContext);

        // Attaching to this view makes the layout's children its own, which the findViewById calls
        // below depend on.
        mInflater.inflate(R.layout.list_header_layout, this, true);

        // Stored ranking visibility, true when unset; friend headers apply it in setProfileData.
        mDisplayRanking = PreferenceManager.getBoolean(PreferenceKey.DISPLAY_RANKING, true);

        // get views
        mBackground = findViewById(R.id.listHeaderImage);
        mLevel = findViewById(R.id.profileTxtLevel);
        mProgress = findViewById(R.id.profileTxtProgress);
        mPlatform = findViewById(R.id.profileTxtPlatform);
        mAvatar = findViewById(R.id.profileImgAvatar);
        mIsPlus = findViewById(R.id.friendListHeaderImgPlus);
        mProgressWheel = findViewById(R.id.progress_wheel);
        mRibbon = findViewById(R.id.profileHeaderImgViewNewRibbon);
        mRibbonValue = findViewById(R.id.profileHeaderTxtViewNewTrophies);
        mRank = findViewById(R.id.profileTxtRank);
        mRankSharp = findViewById(R.id.profileLevelSharp);
        mRankLabel = findViewById(R.id.profileRankLabel);
        mChangeBackground = findViewById(R.id.changeImgButton);
        mTrophiesBronze = findViewById(R.id.txtNbBronzeTrophy);
        mTrophiesSilver = findViewById(R.id.txtNbSilverTrophy);
        mTrophiesGold = findViewById(R.id.txtNbGoldTrophy);
        mTrophiesPlatinum = findViewById(R.id.txtNbPlatinumTrophy);
        mTrophiesTotal = findViewById(R.id.txtNbTotalTrophy);

        // Game headers reuse the rank field as a game count, so the sharp sign is removed and the
        // label changed.
        if (isFriends()) {
            mRankLabel.setText(R.string.friend_activity_header_rank);
        } else if (isGame()) {
            mRankSharp.setVisibility(View.GONE);
            mRankLabel.setText(R.string.game_list_header_games);
        }
    }
    
    private boolean isGame() {
        return mHeaderType.equals(TYPE_GAME_LIST);
    }
    
    private boolean isFriends() {
        return mHeaderType.equals(TYPE_FRIEND_LIST);
    }

    public void setProfileData(Profile profile) {
        mProfile = profile;

        if (!mBackgroundLoaded) {
            loadBackgroundImage();
            mBackgroundLoaded = true;
        }

        if (!mAvatarLoaded) {
            Picasso.get()
                    .load(mProfile.getAvatar())
                    .placeholder(R.drawable.ico_no_avatar)
                    .into(mAvatar);
            mAvatarLoaded = true;
        }

        // INVISIBLE rather than GONE keeps the badge's space so the layout does not shift.
        mIsPlus.setVisibility((mProfile.getPlus()) ? View.VISIBLE : View.INVISIBLE);

        mTrophiesBronze.setText(String.valueOf(mProfile.getTrophyBronze()));
        mTrophiesSilver.setText(String.valueOf(mProfile.getTrophySilver()));
        mTrophiesGold.setText(String.valueOf(mProfile.getTrophyGold()));
        mTrophiesPlatinum.setText(String.valueOf(mProfile.getTrophyPlatinum()));
        mTrophiesTotal.setText(String.valueOf(mProfile.getTrophyTotal()));

        mLevel.setText(String.valueOf(mProfile.getLevel()));
        // The percent sign is appended before display, e.g. progress 42 shows "42%".
        mProgress.setText(String.valueOf(mProfile.getProgress() + "%"));

        mPlatform.setText(String.valueOf(mProfile.getPlayingPlatform()));
        mPlatform.setVisibility((mProfile.isOnline()) ? View.VISIBLE : View.INVISIBLE);

        // Ribbon and count appear only with at least one new trophy; the count text is still set
        // while hidden.
        mRibbon.setVisibility((mProfile.getTrophyNew() > 0 ? View.VISIBLE : View.INVISIBLE));
        mRibbonValue.setVisibility((mProfile.getTrophyNew() > 0 ? View.VISIBLE : View.INVISIBLE));
        mRibbonValue.setText(String.valueOf(mProfile.getTrophyNew()));

        if (isFriends()) {
            mRank.setText(String.valueOf(mProfile.getRanking()));
            setDisplayRanking(mDisplayRanking);
        } else if (isGame()) {
            // In game mode the rank field shows the number of games, 0 when the list is null.
            mRank.setText(String.valueOf(mProfile.getGameList() != null ? mProfile.getGameList().size() : 0));
        }
        
        if (isGame()) {
            // Game headers never offer the change-background button.
            mChangeBackground.setVisibility(GONE);
        }

        // The cast comes before the division, so progress 42 becomes 0.42 for the wheel rather
        // than a truncated value.
        float progress = (float) (mProfile.getProgress()) / 100;

        mProgressWheel.setProgress(progress);
    }

    /**
     * Friend headers show or hide the rank, label and sharp sign together; game headers ignore the
     * flag but still store it.
     */
    public void setDisplayRanking(boolean displayRanking) {
        mDisplayRanking = displayRanking;

        if (isFriends()) {
            mRank.setVisibility(mDisplayRanking ? View.VISIBLE : View.INVISIBLE);
            mRankLabel.setVisibility(mDisplayRanking ? View.VISIBLE : View.INVISIBLE);
            mRankSharp.setVisibility(mDisplayRanking ? View.VISIBLE : View.INVISIBLE);
        } else if (isGame()) {
            mRank.setVisibility(View.VISIBLE);
            mRankLabel.setVisibility(View.VISIBLE);
            mRankSharp.setVisibility(View.INVISIBLE);
        }
    }

    public void loadBackgroundImage() {

        String pictureType
                = PreferenceManager.getString(PreferenceKey.PREFERENCE_BACKGROUND_IMAGE,
                PreferenceKey.PREFERENCE_BACKGROUND_IMAGE_VAL_DEFAULT);

        TypedValue typedValue = new TypedValue();
        // With resolveRefs false, data holds the attribute's resource reference, which is passed
        // to Picasso as the default drawable in every fallback branch.
        mContext.getTheme().resolveAttribute(R.attr.listGlobalHeader, typedValue, false);

        // case : we display default background image
        if (pictureType.equals(PreferenceKey.PREFERENCE_BACKGROUND_IMAGE_VAL_DEFAULT)) {
            Picasso.get()
                    .load(typedValue.data)
                    .into(mBackground);
        }

        // case : we display custom background image set by the user
        else if (pictureType.equals(PreferenceKey.PREFERENCE_BACKGROUND_IMAGE_VAL_CUSTOM)) {

            // Custom images are read from the app files directory as "<profile
            // name>_background_image", so each profile name has its own file.
            File imgFile = new File(mContext.getFilesDir() + "/"
                    + mProfile.getName() + "_background_image");

            // to be sure that when we made new change to custom picture, we refresh the image
            // we avoid picasso to take it from cache
            Picasso.get().invalidate(imgFile);

            // when custom image have been configured
            if (imgFile.exists()) {
                // The theme default stays visible while the custom file decodes.
                Picasso.get()
                        .load(imgFile)
                        .placeholder(typedValue.data)
                        .into(mBackground);
            }
            // set the default one
            else {
                // Custom mode chosen but no file saved yet, so the theme default is shown.
                Picasso.get()
                        .load(typedValue.data)
                        .into(mBackground);
            }
        }

        // case : we display last played game as background image
        else if (pictureType.equals(PreferenceKey.PREFERENCE_BACKGROUND_IMAGE_VAL_LAST_GAME)) {

            // retrieve last game and set the default one if no past game
            if (mProfile.getGameList() != null && mProfile.getGameList().size() > 0) {

                // Entry 0 of the game list is treated as the last played game; its element is cast
                // to Game to read the image.
                Picasso.get()
                        .load(((Game) mProfile.getGameList().get(0)).getImage())
                        .into(mBackground);
            } else {
                // set the default one as we have no game history
                Picasso.get()
                        .load(typedValue.data)
                        .into(mBackground);
            }
        }
    }

    /**
     * A null listener is ignored, leaving any earlier listener on the avatar in place.
     */
    public void setOnAvatarClickListener(OnClickListener listener) {
        if (listener != null)
            mAvatar.setOnClickListener(listener);
    }

    /**
     * Same null rule as the avatar listener; in game mode the button is hidden, so the listener
     * has no visible target.
     */
    public void setOnChangePictureClickListener(OnClickListener listener) {
        if (listener != null)
            mChangeBackground.setOnClickListener(listener);
    }
    
    /**
     * While refreshing, the wheel spins indefinitely; stopping restores the profile's progress
     * fraction, which needs mProfile set.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            mProgressWheel.spin();
        } else {
            float progress = (float) (mProfile.getProgress()) / 100;
            mProgressWheel.stopSpinning();
            mProgressWheel.setProgress(progress);
        }
    }

    /**
     * Exposes the background and avatar views so callers can load into them or animate them
     * directly.
     */
    public ImageView getBackgroundImage() {
        return mBackground;
    }

    public ImageView getAvatar() {
        return mAvatar;
    }
}
