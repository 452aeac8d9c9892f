/*
 * Shows one trophy's statistics in a compound view that inflates its own layout into this
 * RelativeLayout and keeps references to its child widgets. Callers pass a Trophy to setTrophy,
 * which stores it and at once copies its title, details, earned date, rarity, type color,
 * difficulty and image into those widgets. Passing null writes a dash into the name, description
 * and date fields only, so the other widgets keep whatever the previous trophy set.
 */
package com.dranelix.yapsnapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.dao.gen.Trophy;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.TrophyType;
import com.squareup.picasso.Picasso;

public class StatisticTrophyView extends RelativeLayout {

    /**
     * Kept after construction because binding a trophy resolves color resources through it.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private Trophy mTrophy;

    private ImageView mTrophyImage;
    private TextView mTrophyName;
    private TextView mTrophyDescription;
    private TextView mTrophyDateEarned;
    private ImageView mTrophyIcon;
    private TrophyDifficultyView mTrophyDifficulty;
    private TextView mTrophyRarity;

    public StatisticTrophyView(Context context) {
        super(context);
        init(context);
    }

    public StatisticTrophyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatisticTrophyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StatisticTrophyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so the view is built the same way from code or from XML. The
     * widget fields are valid only after this runs.
     */
    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        // Attaching to this view makes the layout's children direct children here, which is what
        // lets the findViewById calls below find them.
        mInflater.inflate(R.layout.statistic_trophy_view, this, true);
        mTrophyImage = findViewById(R.id.statistic_trophy_image);
        mTrophyName = findViewById(R.id.statistic_trophy_name);
        mTrophyDescription = findViewById(R.id.statistic_trophy_subtitle);
        mTrophyDateEarned = findViewById(R.id.statistic_trophy_date_earned);
        mTrophyIcon = findViewById(R.id.statistic_trophy_type_icon);
        mTrophyDifficulty = findViewById(R.id.statistic_trophy_difficulty);
        mTrophyRarity = findViewById(R.id.statistic_trophy_rarity_text);
    }

    private void setData() {
        if (mTrophy != null) {
            mTrophyName.setText(mTrophy.getTitle());
            mTrophyDescription.setText(mTrophy.getDetails());
            mTrophyDateEarned.setText(DateUtils.format(mTrophy.getDateEarned()));
            // Rating is printed with Float.toString, so 12.5 shows as 12.5% and 3 shows as 3.0%.
            mTrophyRarity.setText(Float.toString(mTrophy.getRating()) + "%");
            // TrophyType maps the trophy's type to a color resource, which is resolved here and
            // used to tint the type icon.
            mTrophyIcon.setColorFilter(ContextCompat.getColor(mContext, TrophyType.getTrophyIconColorFromType(mTrophy.getTrophyType())));
            mTrophyDifficulty.setDifficulty(mTrophy.getDifficulty());
            Picasso.get().load(mTrophy.getImage()).into(mTrophyImage);
        } else {
            mTrophyName.setText("-");
            mTrophyDescription.setText("-");
            mTrophyDateEarned.setText("-");
        }
    }

    public Trophy getTrophy() {
        return mTrophy;
    }

    public void setTrophy(Trophy trophy) {
        mTrophy = trophy;
        setData();
    }
}
