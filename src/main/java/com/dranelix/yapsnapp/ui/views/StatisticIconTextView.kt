/*
 * Compound view that inflates a vertical icon, label and value layout into itself, fills the icon
 * and label from XML attributes, and lets callers set the value text at runtime. Every constructor
 * first runs init, which inflates the layout and caches the three child views. The two attribute
 * constructors then run initAttributes, which unwraps those cached views with !!, so init must
 * come first. setValue changes only the value text.
 */
package com.dranelix.yapsnapp.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranelix.yapsnapp.R

class StatisticIconTextView : ConstraintLayout {

    private lateinit var mContext: Context
    private lateinit var mInflater: LayoutInflater

    private var mStatIcon: AppCompatImageView? = null
    private var mStatLabel: TextView? = null
    private var mStatValue: TextView? = null

    /**
     * Built from code, so no attributes are read and the icon and label are left as the layout
     * inflated them.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
        initAttributes(context, attrs)
    }

    fun init(pContext: Context) {
        mContext = pContext
        mInflater = LayoutInflater.from(pContext)
        mInflater.inflate(R.layout.statistics_icon_text_vertical, this, true)
        mStatIcon = findViewById(R.id.stats_icon)
        mStatLabel = findViewById(R.id.stats_label)
        mStatValue = findViewById(R.id.stats_value)
    }

    fun initAttributes(pContext: Context, pAttrs: AttributeSet) {
        val a = pContext.obtainStyledAttributes(
            pAttrs, R.styleable.StatisticIconTextView
        )
        // display_icon defaults to true; when it is false the icon becomes GONE and takes no space
        // in the layout.
        if(a.getBoolean(R.styleable.StatisticIconTextView_display_icon, true)) {
            mStatIcon!!.setImageDrawable(a.getDrawable(R.styleable.StatisticIconTextView_icon))
        } else {
            mStatIcon!!.visibility = View.GONE
        }
        mStatLabel!!.text = a.getString(R.styleable.StatisticIconTextView_stats_label)
        // Releases the TypedArray once the icon and label have been read; it must not be read
        // after this.
        a.recycle()
    }

    fun setValue(pValue: String) {
        mStatValue!!.text = pValue
    }

}
