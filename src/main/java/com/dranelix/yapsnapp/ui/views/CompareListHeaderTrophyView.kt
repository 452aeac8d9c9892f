/*
 * Builds a comparison header that shows two sets of trophy counts (bronze, silver, gold, platinum,
 * total) side by side. Every constructor inflates the same header layout and adds it as a child.
 * After that, setProfileData fills one column of counters and setCompareData fills the matching
 * "Total" column from a second profile. Both setters find their text views by id in this view's
 * hierarchy, so they work only once the constructor has added the layout. A null count is shown as
 * 0.
 */
package com.dranelix.yapsnapp.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.database.entities.PSNTrophy

class CompareListHeaderTrophyView : ConstraintLayout {

    /**
     * Keeps the inflated layout. The setters do not read this field: they look views up from this
     * view, and the search reaches this child.
     */
    private var mView: ConstraintLayout

    constructor(context: Context): super(context) {
        // Inflating with attachToRoot false returns the layout's own root. addView then nests that
        // root as a single child inside this ConstraintLayout.
        mView = LayoutInflater.from(context).inflate(R.layout.header_trophy_list_compare, this, false) as ConstraintLayout
        addView(mView)
    }

    constructor(context: Context, attrSet: AttributeSet): super(context, attrSet) {
        mView = LayoutInflater.from(context).inflate(R.layout.header_trophy_list_compare, this, false) as ConstraintLayout
        addView(mView)
    }

    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int): super(context, attrSet, defStyleAttr) {
        mView = LayoutInflater.from(context).inflate(R.layout.header_trophy_list_compare, this, false) as ConstraintLayout
        addView(mView)
    }

    fun setProfileData(profile: PSNProfile) {
        // Each count falls back to 0 before it becomes text. For example, bronze null shows "0"
        // and bronze 12 shows "12".
        findViewById<AppCompatTextView>(R.id.headerTrophyBronze).text = (profile.bronze ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophySilver).text = (profile.silver ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyGold).text = (profile.gold ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyPlatinum).text = (profile.platinum ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyTotal).text = (profile.total ?: 0).toString()
    }

    fun setCompareData(friendProfile: PSNProfile) {
        // These views have the "Total" suffixed ids, so the compared profile's counts never
        // overwrite the values set by setProfileData.
        findViewById<AppCompatTextView>(R.id.headerTrophyBronzeTotal).text = (friendProfile.bronze ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophySilverTotal).text = (friendProfile.silver ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyGoldTotal).text = (friendProfile.gold ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyPlatinumTotal).text = (friendProfile.platinum ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyTotalTotal).text = (friendProfile.total ?: 0).toString()
    }

    fun setDLCTrophies(mainTrophies: List<PSNTrophy>, comparedTrophies: List<PSNTrophy>) {
    }

}
