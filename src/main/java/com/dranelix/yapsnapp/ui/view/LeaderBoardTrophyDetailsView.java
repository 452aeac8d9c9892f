/*
 * A trophy-count strip that inflates one of three layouts, chosen by an orientation attribute, and
 * fills its bronze, silver, gold and platinum counts from a Game or a Profile. The constructors
 * that take attributes read the attribute before inflating, since init picks the layout from
 * mOrientation; the plain constructor keeps the "LEFT" default.
 */
package com.dranelix.yapsnapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.Profile;

public class LeaderBoardTrophyDetailsView extends LinearLayout{
    Context mContext;
    LayoutInflater mInflater;
    TextView mTrophyBronze;
    TextView mTrophySilver;
    TextView mTrophyGold;
    TextView mTrophyPlatinum;
    /**
     * Only "RIGHT" and "TOP" select other layouts; any other value, including null, gives the left
     * layout.
     */
    String mOrientation = "LEFT";

    public LeaderBoardTrophyDetailsView(Context context) {
        super(context);
        init(context);
    }

    public LeaderBoardTrophyDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
        init(context);
    }

    public LeaderBoardTrophyDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
        init(context);
    }

    public LeaderBoardTrophyDetailsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context,attrs);
        init(context);
    }

    public void init(Context context){
        mContext = context;
        mInflater =  LayoutInflater.from(mContext);

        int layout = R.layout.leaderboard_trophy_details_left;

        // Example: orientation "TOP" picks leaderboard_trophy_details_top; if the attribute is
        // unset, getString returns null and the left layout is used.
        if("RIGHT".equals(mOrientation))
            layout = R.layout.leaderboard_trophy_details_right;
        else if("TOP".equals(mOrientation))
            layout = R.layout.leaderboard_trophy_details_top;


        // Every layout that can be picked here must contain the four text ids looked up below,
        // because the same lookups run whichever layout was inflated.
        mInflater.inflate(layout,this,true);

        mTrophyBronze = (TextView) findViewById(R.id.txtNbBronzeTrophy);
        mTrophySilver = (TextView) findViewById(R.id.txtNbSilverTrophy);
        mTrophyGold = (TextView) findViewById(R.id.txtNbGoldTrophy);
        mTrophyPlatinum = (TextView) findViewById(R.id.txtNbPlatinumTrophy);
    }

    public void initAttributes(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.LeaderBoardTrophyDetailsView);
        // first attribute of the styleable holds the layout orientation
        mOrientation = a.getString(0);
        a.recycle();
    }

    public void setGameData(Game game){
        // Concatenating with an empty string passes text to setText instead of an int, which would
        // be taken as a resource id.
        mTrophyBronze.setText(game.getTrophyBronze() + "");
        mTrophySilver.setText(game.getTrophySilver() + "");
        mTrophyGold.setText(game.getTrophyGold() + "");
        mTrophyPlatinum.setText(game.getTrophyPlatinum() + "");

    }

    public void setProfileData(Profile profile){
        mTrophyBronze.setText(profile.getTrophyBronze() + "");
        mTrophySilver.setText(profile.getTrophySilver() + "");
        mTrophyGold.setText(profile.getTrophyGold() + "");
        mTrophyPlatinum.setText(profile.getTrophyPlatinum() + "");
    }
}
