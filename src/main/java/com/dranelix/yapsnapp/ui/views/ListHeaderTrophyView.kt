/*
 * A custom ConstraintLayout that inflates the header_trophy_list layout into itself and fills its
 * trophy-count text views for a profile, a game, a friend comparison or a DLC trophy list. Each
 * setter finds the views by id and overwrites their text, so the last call decides what is shown.
 * Most setters also call switchTotalTrophiesVisibility to show or hide the five "/N" columns.
 * setGameData leaves that visibility and the "/N" texts as the previous call set them.
 */
package com.dranelix.yapsnapp.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.utils.ViewUtils

class ListHeaderTrophyView : ConstraintLayout {

    // Private members
    private lateinit var mView: ConstraintLayout

    // Constructors
    constructor(context: Context) : super(context) {
        // Passing this as parent with attachToRoot false lets the root's layout attributes be
        // resolved against this view while inflate returns the inflated root itself, which addView
        // then inserts as the only child.
        mView = LayoutInflater.from(context).inflate(R.layout.header_trophy_list, this, false) as ConstraintLayout
        addView(mView)
    }

    /**
     * Every constructor repeats the same inflation, so the child tree exists whichever constructor
     * the framework or code calls; inflation from XML uses this two-argument form.
     */
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet) {
        mView = LayoutInflater.from(context).inflate(R.layout.header_trophy_list, this, false) as ConstraintLayout
        addView(mView)
    }

    constructor(context: Context, attrSet: AttributeSet, defStyleAttr: Int) : super(context, attrSet, defStyleAttr) {
        mView = LayoutInflater.from(context).inflate(R.layout.header_trophy_list, this, false) as ConstraintLayout
        addView(mView)
    }

    // Public methods

    /**
     * Set the profile data to display
     * @param profile
     * @param totalVisible
     * @see PSNProfile
     * @see ViewUtils.getViewVisibility
     */
    fun setProfileData(profile: PSNProfile, totalVisible: Boolean) {
        // A null count is shown as "0". Only the earned columns are written here; the "/N" columns
        // keep their earlier text and only their visibility changes below.
        findViewById<AppCompatTextView>(R.id.headerTrophyBronze).text = (profile.bronze ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophySilver).text = (profile.silver ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyGold).text = (profile.gold ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyPlatinum).text = (profile.platinum ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyTotal).text = (profile.total ?: 0).toString()

        // Display or hide the total trophies depending on the "totalVisible" value
        switchTotalTrophiesVisibility(totalVisible)
    }

    /**
     * Set the game data to display
     * @param game
     * @see PSNGame
     */
    fun setGameData(game: PSNGame) {
        // No visibility call follows, so the "/N" columns keep whatever state and text an earlier
        // setter left.
        findViewById<AppCompatTextView>(R.id.headerTrophyBronze).text = (game.bronze ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophySilver).text = (game.silver ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyGold).text = (game.gold ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyPlatinum).text = (game.platinum ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyTotal).text = (game.total ?: 0).toString()
    }

    /**
     * Set the friend's trophy counts as the totals to compare with
     * @param friendProfile
     * @see PSNProfile
     */
    fun setCompareData(friendProfile: PSNProfile) {
        // Each total is prefixed with "/" so it reads after the earned count, for example a friend
        // with 12 gold gives "/12", and a null count gives "/0".
        findViewById<AppCompatTextView>(R.id.headerTrophyBronzeTotal).text = "/" + (friendProfile.bronze ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophySilverTotal).text = "/" + (friendProfile.silver ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyGoldTotal).text = "/" + (friendProfile.gold ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyPlatinumTotal).text = "/" + (friendProfile.platinum ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyTotalTotal).text = "/" + (friendProfile.total ?: 0).toString()

        // Always display the total trophies
        switchTotalTrophiesVisibility(true)
    }

    /**
     * Set the earned and total trophy counts of a DLC
     * @param trophies
     * @see PSNTrophy
     */
    fun setDlcData(trophies: List<PSNTrophy?>) {
        // Only non-null, earned trophies whose type equals the code exactly are counted. The total
        // counts every earned trophy, including ones whose type matches none of the four codes.
        findViewById<AppCompatTextView>(R.id.headerTrophyBronze).text = trophies.filter { it != null && it.isEarned && it.type == "HBRONZE" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophySilver).text = trophies.filter { it != null && it.isEarned && it.type == "FSILVER" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyGold).text = trophies.filter { it != null && it.isEarned && it.type == "DGOLD" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyPlatinum).text = trophies.filter { it != null && it.isEarned && it.type == "APLATINUM" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyTotal).text = trophies.filter { it != null && it.isEarned }.size.toString()

        // Store the trophies by type
        val trophiesByType: Map<String?, List<PSNTrophy?>> = trophies.groupBy { it?.type }
        // groupBy puts null trophies under the null key, so they never reach a typed total. For
        // example, [earned bronze, unearned bronze, earned gold, null] gives bronze "1" "/2", gold
        // "1" "/1", silver "0" "/0".
        findViewById<AppCompatTextView>(R.id.headerTrophyBronzeTotal).text = "/" + (trophiesByType["HBRONZE"]?.size ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophySilverTotal).text = "/" + (trophiesByType["FSILVER"]?.size ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyGoldTotal).text = "/" + (trophiesByType["DGOLD"]?.size ?: 0).toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyPlatinumTotal).text = "/" + (trophiesByType["APLATINUM"]?.size ?: 0).toString()
        // This total is the raw list size, so null entries count here. The example above gives "2"
        // against "/4", while the four typed totals add up to 3.
        findViewById<AppCompatTextView>(R.id.headerTrophyTotalTotal).text = "/" + trophies.size.toString()

        // Always display the total trophies
        switchTotalTrophiesVisibility(true)
    }

    /**
     * Set the earned trophy counts of a DLC against those earned in the compared list
     * @param trophies
     * @param compareTrophies
     * @see PSNTrophy
     */
    fun setCompareDlcData(trophies: List<PSNTrophy?>, compareTrophies: List<PSNTrophy?>) {
        // Fills the same earned counts as setDlcData. Only the "/N" columns differ: they come from
        // the second list.
        findViewById<AppCompatTextView>(R.id.headerTrophyBronze).text = trophies.filter { it != null && it.isEarned && it.type == "HBRONZE" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophySilver).text = trophies.filter { it != null && it.isEarned && it.type == "FSILVER" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyGold).text = trophies.filter { it != null && it.isEarned && it.type == "DGOLD" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyPlatinum).text = trophies.filter { it != null && it.isEarned && it.type == "APLATINUM" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyTotal).text = trophies.filter { it != null && it.isEarned }.size.toString()
        // The compared side also counts only earned trophies, not all of them. For example, 3
        // earned golds against 5 in compareTrophies shows "3" and "/5".
        findViewById<AppCompatTextView>(R.id.headerTrophyBronzeTotal).text = "/" + compareTrophies.filter { it != null && it.isEarned && it.type == "HBRONZE" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophySilverTotal).text = "/" + compareTrophies.filter { it != null && it.isEarned && it.type == "FSILVER" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyGoldTotal).text = "/" + compareTrophies.filter { it != null && it.isEarned && it.type == "DGOLD" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyPlatinumTotal).text = "/" + compareTrophies.filter { it != null && it.isEarned && it.type == "APLATINUM" }.size.toString()
        findViewById<AppCompatTextView>(R.id.headerTrophyTotalTotal).text = "/" + compareTrophies.filter { it != null && it.isEarned }.size.toString()

        // Always display the total trophies
        switchTotalTrophiesVisibility(true)
    }

    // Private methods
    private fun switchTotalTrophiesVisibility(visible: Boolean) {
        // The same value from ViewUtils.getViewVisibility goes to all five "/N" views, so they are
        // always shown or hidden together.
        findViewById<AppCompatTextView>(R.id.headerTrophyBronzeTotal).visibility = ViewUtils.getViewVisibility(visible)
        findViewById<AppCompatTextView>(R.id.headerTrophySilverTotal).visibility = ViewUtils.getViewVisibility(visible)
        findViewById<AppCompatTextView>(R.id.headerTrophyGoldTotal).visibility = ViewUtils.getViewVisibility(visible)
        findViewById<AppCompatTextView>(R.id.headerTrophyPlatinumTotal).visibility = ViewUtils.getViewVisibility(visible)
        findViewById<AppCompatTextView>(R.id.headerTrophyTotalTotal).visibility = ViewUtils.getViewVisibility(visible)
    }
}
