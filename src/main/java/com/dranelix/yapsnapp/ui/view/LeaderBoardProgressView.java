/*
 * A compound view for one leaderboard entry: it inflates a layout holding a progress wheel,
 * avatar, plus badge, rank label and name, then fills them from either a Game or a Profile. init
 * must run before initAttributes, because initAttributes writes to the rank label that init looks
 * up. Both setters turn a 0 to 100 progress into the wheel's 0 to 1 fraction and load the avatar
 * with a placeholder. They also tint the rank badge with the accent color for the master profile
 * and with the dark primary color otherwise.
 */
package com.dranelix.yapsnapp.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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

public class LeaderBoardProgressView extends RelativeLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    private ProgressWheel mProgressWheel;
    private ImageView mAvatar;
    private ImageView mIsPlus;
    private TextView mRank;
    private TextView mProfileName;

    /**
     * Set only by setProfileData and returned by getProfile; setGameData leaves it unchanged, so
     * it stays null until a profile is bound.
     */
    private Profile     mProfile;

    public LeaderBoardProgressView(Context context) {
        super(context);
        init(context);
    }

    public LeaderBoardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttributes(context,attrs);
    }

    public LeaderBoardProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttributes(context,attrs);
    }

    @TargetApi(21)
    public LeaderBoardProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        initAttributes(context,attrs);
    }

    public void init(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Inflating with this view as root and attachToRoot true puts the layout's views inside
        // this RelativeLayout, so the findViewById calls below can find them.
        mInflater.inflate(R.layout.leaderboard_game_progress_view, this, true);

        mProgressWheel = (ProgressWheel)findViewById(R.id.view_profile_progress);
        mAvatar =(ImageView) findViewById(R.id.view_profile_avatar);
        mIsPlus = (ImageView) findViewById(R.id.view_profile_plus);
        mRank = (TextView) findViewById(R.id.view_rank);
        mProfileName = (TextView) findViewById(R.id.view_profile_name);

    }

    public void initAttributes(Context context, AttributeSet attrs){
        // Reads the rank text from XML so a rank can show before any data is bound; if the
        // attribute is missing, getString returns null and the label shows no text.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.LeaderBoardProgressView);
        // first attribute of the styleable holds the rank text
        String r = a.getString(0);
        mRank.setText(r);
        a.recycle();
    }

    public void setGameData(Game game){
        mProgressWheel.setBarColor(GameType.getProgressBarColorFromGame(game,mContext));
        // Progress is a percentage; 45 becomes 0.45f, the fraction the wheel expects.
        mProgressWheel.setProgress((float)game.getProgress() / (float)100);
        mIsPlus.setVisibility((game.getProfile().getPlus())?VISIBLE:GONE);
        mProfileName.setText(game.getProfile().getName());
        Picasso.get().load(game.getProfile().getAvatar()).placeholder(R.drawable.ico_default_avatar).into(mAvatar);

        // The rank label's background must be a GradientDrawable, or the casts below throw
        // ClassCastException; setColor changes its fill and keeps its shape.
        Drawable background = mRank.getBackground();
        if(game.getProfile().getIsMasterProfile()){
            ((GradientDrawable)background).setColor( ThemeUtils.getThemeAttrColor(mContext,R.attr.colorAccent));
        }else{
            ((GradientDrawable)background).setColor( ThemeUtils.getThemeAttrColor(mContext,R.attr.colorPrimaryDark));
        }
    }

    public void setProfileData(Profile profile){
        mProfile = profile;
        // Profiles use the theme's default progress color rather than a color picked for a game.
        mProgressWheel.setBarColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.progressColorDefault));
        mProgressWheel.setProgress((float)profile.getProgress() / (float)100);
        mIsPlus.setVisibility((profile.getPlus())?VISIBLE:GONE);
        mProfileName.setText(profile.getName());
        Picasso.get().load(profile.getAvatar()).placeholder(R.drawable.ico_default_avatar).into(mAvatar);

        Drawable background = mRank.getBackground();
        if(profile.getIsMasterProfile()){
            ((GradientDrawable)background).setColor( ThemeUtils.getThemeAttrColor(mContext,R.attr.colorAccent));
        }else{
            ((GradientDrawable)background).setColor( ThemeUtils.getThemeAttrColor(mContext,R.attr.colorPrimaryDark));
        }
    }

    public void setRank(int rank){
        // Concatenation turns the number into text, for example 3 becomes "3"; passing the int
        // directly would be read as a string resource id.
        mRank.setText(rank+"");
    }

    public Profile getProfile(){
        return mProfile;
    }
}
