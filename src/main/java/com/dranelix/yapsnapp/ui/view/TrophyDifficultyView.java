/*
 * Shows a trophy difficulty as four dots whose enabled states come from a single integer level
 * that starts at 0. The layout is inflated into this LinearLayout once, and each setDifficulty
 * call stores the level and recomputes all four dots.
 */
package com.dranelix.yapsnapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dranelix.yapsnapp.R;

public class TrophyDifficultyView extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    private int difficulty = 0;

    public TrophyDifficultyView(Context context) {
        super(context);
        init(context);
    }

    public TrophyDifficultyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrophyDifficultyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TrophyDifficultyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.trophy_difficulty_view, this, true);
        initDots();
    }

    /**
     * Dot one is enabled for any level of 0 or more, while dots two to four switch off as the
     * level rises. Level 0 enables all four, level 2 enables only dots one and two, and level 3 or
     * higher leaves only dot one. A negative level disables dot one and enables the rest.
     */
    private void initDots() {
        findViewById(R.id.trophyDifficulty1).setEnabled(getDifficulty() >= 0);
        findViewById(R.id.trophyDifficulty2).setEnabled(getDifficulty() < 3);
        findViewById(R.id.trophyDifficulty3).setEnabled(getDifficulty() < 2);
        findViewById(R.id.trophyDifficulty4).setEnabled(getDifficulty() < 1);
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
        initDots();
    }
}
