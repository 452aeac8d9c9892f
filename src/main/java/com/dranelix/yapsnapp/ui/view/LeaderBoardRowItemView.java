/*
 * A leaderboard row view that inflates its layout once and then shows a rank, avatar, plus badge,
 * name, progress wheel and the four trophy counts for either a Game or a Profile. Both setters
 * fill the same views and differ only in the text behind the wheel and in the wheel color. The
 * rank comes from the caller and is not derived here.
 */
package com.dranelix.yapsnapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.utils.GameType;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

public class LeaderBoardRowItemView extends RelativeLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    private ProgressWheel mProgressWheel;
    private ImageView mAvatar;
    private ImageView mIsPlus;
    private TextView mRank;
    private TextView mBackgroundProgress;
    private TextView mUsername;
    private TextView mTrophyBronze;
    private TextView mTrophySilver;
    private TextView mTrophyGold;
    private TextView mTrophyPlatinum;

    public LeaderBoardRowItemView(Context context) {
        super(context);
        init(context);
    }

    public LeaderBoardRowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeaderBoardRowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LeaderBoardRowItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context){
        mContext = context;

        mInflater = LayoutInflater.from(mContext);
        // Inflating into this view with attachToRoot true makes the row's child views part of this
        // layout, which the lookups below depend on.
        mInflater.inflate(R.layout.leaderboard_row_item, this, true);

        mRank = (TextView) findViewById(R.id.leaderboard_row_rank);
        mBackgroundProgress = (TextView) findViewById(R.id.leaderboard_back_progress);
        mProgressWheel = (ProgressWheel) findViewById(R.id.leaderboard_row_progress);
        mIsPlus = (ImageView) findViewById(R.id.leaderboard_row_plus);
        mAvatar = (ImageView) findViewById(R.id.leaderboard_row_profile_avatar);
        mUsername = (TextView) findViewById(R.id.leaderboard_row_user_name);
        mTrophyBronze = (TextView)findViewById(R.id.leaderboard_row_bronze);
        mTrophySilver = (TextView)findViewById(R.id.leaderboard_row_silver);
        mTrophyGold = (TextView)findViewById(R.id.leaderboard_row_gold);
        mTrophyPlatinum = (TextView)findViewById(R.id.leaderboard_row_platinum);
    }

    /**
     * The rank is shown as given; a game row takes its wheel color from GameType for that game.
     */
    public void setGameData(Game game,int rank){
        Picasso.get().load(game.getProfile().getAvatar()).placeholder(R.drawable.ico_default_avatar).into(mAvatar);
        mRank.setText(rank+"");
        // For games the text behind the wheel is the percentage, so progress 72 shows "72%" and
        // the wheel fills to 0.72.
        mBackgroundProgress.setText(game.getProgress() + "%");
        mProgressWheel.setBarColor(GameType.getProgressBarColorFromGame(game,mContext));
        mProgressWheel.setProgress((float)game.getProgress() / (float)100);
        mIsPlus.setVisibility((game.getProfile().getPlus())?VISIBLE:GONE);
        mUsername.setText(game.getProfile().getName());
        // Each count is concatenated with an empty string so setText receives text, not a resource
        // id.
        mTrophyBronze.setText(game.getTrophyBronze()+"");
        mTrophySilver.setText(game.getTrophySilver()+"");
        mTrophyGold.setText(game.getTrophyGold()+"");
        mTrophyPlatinum.setText(game.getTrophyPlatinum()+"");
    }

    public void setProfileData(Profile profile,int rank){

        // Picasso shows the default avatar while the image loads.
        Picasso.get().load(profile.getAvatar()).placeholder(R.drawable.ico_default_avatar).into(mAvatar);
        mRank.setText(rank+"");
        // For profiles the text behind the wheel is the total trophy count rather than a
        // percentage, while the wheel still shows getProgress divided by 100.
        mBackgroundProgress.setText(profile.getTrophyTotal()+"");
        // Profile rows use the theme's default progress color.
        mProgressWheel.setBarColor(ThemeUtils.getThemeAttrColor(mContext,R.attr.progressColorDefault));
        mProgressWheel.setProgress((float)profile.getProgress() / (float)100);
        mIsPlus.setVisibility((profile.getPlus())?VISIBLE:GONE);
        mUsername.setText(profile.getName());
        mTrophyBronze.setText(profile.getTrophyBronze()+"");
        mTrophySilver.setText(profile.getTrophySilver()+"");
        mTrophyGold.setText(profile.getTrophyGold()+"");
        mTrophyPlatinum.setText(profile.getTrophyPlatinum()+"");
    }


}
