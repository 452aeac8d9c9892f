/*
 * A small labelled statistic: it inflates a vertical icon, label and value layout, sets the icon
 * and label once from XML attributes, and leaves the value to be set later through setValue. init
 * has to run before initAttributes, which writes to the views that init finds.
 */
package com.dranelix.yapsnapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranelix.yapsnapp.R;

public class StatisticIconTextView extends ConstraintLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    private AppCompatImageView mStatIcon;
    private TextView mStatLabel;
    private TextView mStatValue;

    public StatisticIconTextView(Context context) {
        super(context);
        init(context);
    }

    public StatisticIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttributes(context,attrs);
    }

    public StatisticIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttributes(context, attrs);
    }

    public void init(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.statistics_icon_text_vertical, this, true);

        mStatIcon = (AppCompatImageView) findViewById(R.id.stats_icon);
        mStatLabel = (TextView)findViewById(R.id.stats_label);
        mStatValue = (TextView)findViewById(R.id.stats_value);
    }

    public void initAttributes(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.StatisticIconTextView);
        // styleable indices: 0 = icon visibility, 1 = icon, 2 = label
        boolean v = a.getBoolean(0,true);
        if(v){
            // With the flag on but no icon attribute, getDrawable returns null and the image is
            // cleared.
            Drawable icon = a.getDrawable(1);
            mStatIcon.setImageDrawable(icon);
        }else{
            // GONE rather than INVISIBLE, so the hidden icon takes no space in the constraint
            // layout.
            mStatIcon.setVisibility(View.GONE);
        }
        String l = a.getString(2);
        mStatLabel.setText(l);
        a.recycle();
    }

    public void setValue(String value){
        // The value text is shown exactly as the caller formats it.
        mStatValue.setText(value);
    }

}
