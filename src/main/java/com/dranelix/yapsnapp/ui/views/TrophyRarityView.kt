/*
 * Compound view that shows a trophy's difficulty as four colored bars and its rarity as a
 * percentage text. Every constructor runs init(Context), which inflates the layout, caches the
 * bars and text, and resolves the base and active colors. setValue relies on those cached colors.
 * The private init(attrs, defStyle) overload has an empty body.
 */
package com.dranelix.yapsnapp.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.utils.ThemeUtils

class TrophyRarityView : LinearLayoutCompat {

    private lateinit var mContext: Context
    private lateinit var mInflater: LayoutInflater
    private var mRarity1: View? = null
    private var mRarity2: View? = null
    private var mRarity3: View? = null
    private var mRarity4: View? = null
    private var mRarityText: TextView? = null

    /**
     * Both colors are resolved once in init(Context), and colorDifficulty unwraps them with !!.
     */
    private var colorBase: Int? = null
    private var colorActive: Int? = null

    constructor(context: Context) : super(context) {
        init(context)
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
        init(attrs, defStyle)
    }

    fun init(pContext: Context) {
        mContext = pContext
        mInflater = LayoutInflater.from(pContext)
        mInflater.inflate(R.layout.trophy_rarity_view, this, true)
        mRarity1 = findViewById(R.id.trophyRarity1)
        mRarity2 = findViewById(R.id.trophyRarity2)
        mRarity3 = findViewById(R.id.trophyRarity3)
        mRarity4 = findViewById(R.id.trophyRarity4)
        mRarityText = findViewById(R.id.trophyRarity)
        colorBase = ContextCompat.getColor(mContext, R.color.listItemSubtitle)
        colorActive = ThemeUtils.getThemeAttrColor(mContext, R.attr.colorFlash)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {

    }

    /**
     * Bar n, counting from 0, is active when difficulty >= n. A null difficulty counts as 0 and
     * lights only the first bar. For example, difficulty 2 lights the first three bars, while a
     * negative value lights none.
     */
    fun setValue(difficulty: Int?, rarity: Float?) {
        colorDifficulty(mRarity1,(difficulty?:0) >= 0)
        colorDifficulty(mRarity2,(difficulty?:0) >= 1)
        colorDifficulty(mRarity3,(difficulty?:0) >= 2)
        colorDifficulty(mRarity4,(difficulty?:0) >= 3)

        mRarityText?.let {
            // Uses one decimal place in the default locale, so 12.345 gives "12.3%". A null rarity
            // gives "null%".
            it.text = String.format("%.1f",rarity)+"%"
        }
    }

    /**
     * A null view is skipped by the safe call, and a view that is not colorized gets the base
     * color.
     */
    private fun colorDifficulty(view: View?, colorize: Boolean) {
        if (colorize) {
            view?.setBackgroundColor(colorActive!!)
        } else {
            view?.setBackgroundColor(colorBase!!)
        }
    }
}
