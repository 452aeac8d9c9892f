/*
 * Shows one game's trophies for a profile. The game id comes from the launching intent and is used
 * to build the view model, and the collapsing header is filled from that model's game and profile.
 * A four-page pager with matching tab icons hosts the list, statistics, time and leaderboard
 * fragments. The activity observes the model's trophies, refresh flag and exceptions, and a menu
 * entry flips the spoiler preference through the model. congratulate raises a confetti overlay
 * whose button either captures and shares a screenshot, asking for storage permission first and
 * keeping the capture until the answer arrives, or opens a chat with the friend.
 */
package com.dranelix.yapsnapp.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.fragments.TrophyLeaderboardFragment
import com.dranelix.yapsnapp.fragments.TrophyListFragment
import com.dranelix.yapsnapp.fragments.TrophyStatisticsFragment
import com.dranelix.yapsnapp.fragments.TrophyTimeFragment
import com.dranelix.yapsnapp.ui.adapters.TrophyListAdapter
import com.dranelix.yapsnapp.utils.FileUtils
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.TrophyListViewModel
import com.dranelix.yapsnapp.viewmodel.factory.TrophyListViewModelFactory
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.tarek360.instacapture.Instacapture
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener

import java.util.Date
import java.util.UUID

import kotlinx.android.synthetic.main.activity_trophy_list.*

import nl.dionsegijn.konfetti.emitters.Emitter
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

import timber.log.Timber

/**
 * Acts as the trophy click listener, so each tapped trophy opens its details screen by id.
 */
class TrophyListActivity : YaPSNappActivity(), TrophyListAdapter.TrophyClickListener {


    /**
     * Taken from EXTRA_GAME_ID before the view model exists, because the factory needs it; stays 0
     * only until onCreate runs.
     */
    private var mGameId: Long = 0
    /**
     * Assigned once in onCreate and readable from outside but only set here. Header values,
     * congratulation text, share file name and conversations all read its game, profile and
     * account.
     */
    lateinit var viewModel: TrophyListViewModel
        private set

    // Id of the spoiler toggle entry added to the options menu
    private val spoilerId = 999
    /**
     * Assigned only in onPrepareOptionsMenu when the spoiler entry is first added. The toolbar
     * click handler retitles it, so the menu must have been prepared before that handler runs.
     */
    private lateinit var menuItem: MenuItem


    /**
     * The theme is applied before setContentView so the layout inflates with it. The base onCreate
     * runs only at the very end, after every view, observer and the pager are wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        ThemeUtils.applyTheme(this)
        // Default VM policy, so that file:// URIs can be handed to the share intent
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        setContentView(R.layout.activity_trophy_list)

        intent.let {
            // With no extra the id falls back to 1, not 0.
            mGameId = intent.getLongExtra(EXTRA_GAME_ID, 1)
        }

        viewModel = run {
            val factory = TrophyListViewModelFactory(
                YaPSNappApplication.instance,
                mGameId
            )
            // ViewModelProvider keeps one instance per activity across configuration changes, so
            // the factory and its game id only matter the first time.
            ViewModelProvider(this, factory).get(TrophyListViewModel::class.java)
        }


        trophyListToolbar.let { toolbar ->
            setSupportActionBar(toolbar)
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
            // Routed through onBackPressed so the navigation arrow closes the congratulation
            // overlay first, like the system back key.
            toolbar.setNavigationOnClickListener { this.onBackPressed() }
            toolbar.setOnMenuItemClickListener { menuItem ->
                if (menuItem?.itemId == spoilerId) {
                    // The preference defaults to true, so the first toggle with nothing stored
                    // turns spoilers off. The title then offers the opposite action: while
                    // spoilers are shown, the entry reads "hide".
                    val setShowSpoiler = !Prefs.getBoolean(PreferencesKey.preference_show_spoilers, true)
                    Timber.d("Switching spoilers preference from ${Prefs.getBoolean(PreferencesKey.preference_show_spoilers, true)} to $setShowSpoiler")
                    viewModel.switchSpoiler(setShowSpoiler)
                    if (setShowSpoiler) {
                        this.menuItem.setTitle(R.string.menu_hide_spoilers)
                    } else {
                        this.menuItem.setTitle(R.string.menu_show_spoilers)
                    }
                    // True marks the spoiler click as handled; any other item returns false and
                    // keeps default handling.
                    true
                } else {
                    false
                }
            }
            // Counts earned trophies only, skipping header rows and rows without a trophy; the other
            // tabs keep their own header.
            viewModel.trophies.observe(this) {
                // Only the first tab writes this count. For example, one header row plus three
                // earned and two unearned trophies gives "3".
                if (trophyListViewPager.currentItem == 0) setHeaderValues(
                    it.filter { item ->
                        item.isHeader.not() && item.trophy != null && item.trophy!!.isEarned
                    }.size.toString(), getString(
                        R.string.trophy_list_header_trophies
                    )
                )
            }
            viewModel.isRefreshing.observe(this) {

                // The header ring spins indeterminately while a refresh is running and shows plain
                // progress otherwise.
                trophyListHeaderProgress.setIndeterminate(it)
            }
            viewModel.exception.observe(this) {
                handleException(it)
            }


            GlideApp.with(this)
                .load(viewModel.profile.avatar)
                .into(trophyListHeaderAvatar)
            trophyListCollapsingToolbarLayout.let { collapsingToolbarLayout ->
                collapsingToolbarLayout.title = viewModel.game.title
                // A null progress is drawn as 0.
                trophyListHeaderProgress.progress = viewModel.game.progress ?: 0
                trophyListHeaderProgress.setForegroundStrokeColor(
                    viewModel.game.getGameProgressColor(
                        this
                    )
                )
                // Below 100 percent the ring shows a text like "42 %": the digits are at 18sp,
                // while the space is outside that span and keeps the default size, and "%" is at
                // 12sp. For 42 the first span covers indices 0 to 2 of "42 ". A null progress
                // gives "0 %". At 100 the text is hidden and the type icon is shown instead.
                if (viewModel.game.progress != 100) {
                    (viewModel.game.progress?:0).toString()
                        .let { digits -> "$digits ".let { SpannableString(it) } }
                        .also { nbTrophies ->
                            nbTrophies.setSpan(
                                AbsoluteSizeSpan(18, true), 0, (viewModel.game.progress
                                    ?: 0).toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                        .let { text ->
                            TextUtils.concat(text, "%".let { SpannableString(it) }
                                .also { percent ->
                                    percent.setSpan(
                                        AbsoluteSizeSpan(12, true),
                                        0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                })
                        }
                        .also { nbTrophiesPercentage ->
                            trophyListHeaderProgressText.text = nbTrophiesPercentage
                        }
                    trophyListHeaderProgressText.visibility = View.VISIBLE
                    trophyListHeaderType.visibility = View.GONE
                } else {
                    trophyListHeaderProgressText.visibility = View.GONE
                    trophyListHeaderType.visibility = View.VISIBLE

                }
                // The type icon's final visibility is whatever ViewUtils.getViewVisibility returns
                // for progress == 100, applied after the branch above.
                trophyListHeaderType.visibility = ViewUtils.getViewVisibility(viewModel.game.progress == 100)
                // The icon takes the same progress color as the ring stroke.
                trophyListHeaderType.setColorFilter(
                    viewModel.game.getGameProgressColor(
                        this
                    ), PorterDuff.Mode.SRC_ATOP
                )
                trophyListGamePlatform.text = viewModel.game.source
                GlideApp.with(this)
                    .load(viewModel.game.image)
                    .into(trophyListGameImage)
                // A non-empty header image is loaded with its tint list and tint mode cleared.
                // Otherwise the black-and-white default background is tinted with the theme's
                // primary color in OVERLAY mode.
                if (viewModel.game.header != null && viewModel.game.header?.length ?: 0 > 0) {
                    GlideApp.with(this)
                        .load(viewModel.game.header)
                        .into(trophyListHeaderBackground)
                    ImageViewCompat.setImageTintList(
                        trophyListHeaderBackground,
                        null
                    )
                    ImageViewCompat.setImageTintMode(
                        trophyListHeaderBackground,
                        null
                    )
                } else {
                    GlideApp.with(this).load(R.drawable.default_background_bw)
                        .into(trophyListHeaderBackground)
                    ImageViewCompat.setImageTintList(
                        trophyListHeaderBackground,
                        ColorStateList.valueOf(
                            ThemeUtils.getThemeAttrColor(this, R.attr.colorPrimary)
                        )
                    )
                    ImageViewCompat.setImageTintMode(
                        trophyListHeaderBackground,
                        PorterDuff.Mode.OVERLAY
                    )
                }

            }
            // The adapter must be set before attach, because TabLayoutMediator needs it to build
            // the tabs.
            trophyListViewPager.adapter = ViewPagerFragAdapter(this)
            // Icon positions must follow ViewPagerFragAdapter's order: list, statistics, time,
            // leaderboard.
            TabLayoutMediator(trophyListTabLayout, trophyListViewPager) { tab, position ->
                when (position) {
                    0 -> tab.setIcon(R.drawable.trophy)
                    1 -> tab.setIcon(R.drawable.chart_bar)
                    2 -> tab.setIcon(R.drawable.speedometer)
                    3 -> tab.setIcon(R.drawable.menu_account_group)
                }
            }.attach()
            // The banner's visibility follows whether this is the free version. Only then are ads
            // initialized and a request loaded.
            adView.visibility = ViewUtils.getViewVisibilityGone(!YaPSNappApplication.instance.isPaidVersion())
            if (!YaPSNappApplication.instance.isPaidVersion()) {
                MobileAds.initialize(this)
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            }
            super.onCreate(savedInstanceState)

        }
    }

    /**
     * Shows the overlay with one of two texts. True gives the platinum message with the game title
     * and a share button. False names the profile's user, and its button opens a conversation
     * instead. The overlay stays until the close button, a tap on the confetti or back hides it
     * and resets the confetti.
     */
    fun congratulate(isMasterProfile: Boolean) {

        trophyListCongratsView.visibility = View.VISIBLE
        trophyListKonfetti.visibility = View.VISIBLE
        when {
            isMasterProfile -> {
                trophyListCongrats.text =
                    getString(R.string.trophy_list_platinum_congrats, viewModel.game.title)
            }
            !isMasterProfile -> {
                trophyListCongrats.text = getString(
                    R.string.trophy_list_platinum_congrats_friend, viewModel.profile.username, viewModel.game.title
                )
            }
        }
        // The confetti uses the four trophy tier colors, fires in all directions at speeds from 1
        // to 5, fades out, and mixes squares and circles in two sizes.
        val particleSystem = trophyListKonfetti.build().addColors(
            ContextCompat.getColor(this, R.color.trophy_bronze),
            ContextCompat.getColor(this, R.color.trophy_silver),
            ContextCompat.getColor(this, R.color.trophy_gold),
            ContextCompat.getColor(this, R.color.trophy_platinum)
        )
            .setDirection(0.0, 359.0)
            .setSpeed(1f, 5f)
            .setFadeOutEnabled(true)
            .addShapes(Shape.Square, Shape.Circle)
            .addSizes(Size(12), Size(16, 8f))
        // The emission box spans 200 either side of ViewUtils.getScreenWidthPortion(this, 2)
        // horizontally, and 150 above and below the tab layout's bottom edge vertically.
        particleSystem.setPosition(
            ViewUtils.getScreenWidthPortion(this, 2) - 200f,
            ViewUtils.getScreenWidthPortion(this, 2) + 200f,
            trophyListTabLayout.y + trophyListTabLayout.height - 150f,
            trophyListTabLayout.y + trophyListTabLayout.height + 150f
        )
            .emitter(object : Emitter() {
                // Adds confetti only when addConfettiFunc is set.
                override fun createConfetti(deltaTime: Float) {
                    addConfettiFunc?.let {
                        it.invoke()
                    }
                }

                // Never finishes by itself; emission stops only when the view is reset.
                override fun isFinished(): Boolean {
                    return false
                }
            })
        if (isMasterProfile) {
            trophyListShareButton.text = getString(R.string.trophy_list_platinum_share_button)
        } else if (!isMasterProfile) {
            trophyListShareButton.text = getString(R.string.trophy_list_platinum_cheers_button)
        }
        // Closing the overlay also resets the confetti view, which stops the endless emitter.
        trophyListCloseCongratsButton.setOnClickListener {
            trophyListCongratsView.visibility = View.GONE
            trophyListKonfetti.reset()
        }
        trophyListKonfetti.setOnClickListener {
            trophyListCongratsView.visibility = View.GONE
            trophyListKonfetti.reset()
        }
        trophyListShareButton.setOnClickListener {

            if (isMasterProfile) {
                onShareButtonClicked()
            } else {
                onCheersButtonClicked()
            }

        }
    }

    /**
     * Captures the screen. If storage write access is already granted, the bitmap is saved and
     * shared at once. Otherwise it is kept in bmp and permission is requested under
     * MessageListActivity's request code, which onRequestPermissionsResult matches to finish the
     * share.
     */
    private fun onShareButtonClicked() {
        Instacapture.capture(this, object : SimpleScreenCapturingListener() {
            override fun onCaptureComplete(bitmap: Bitmap) {
                if (ContextCompat.checkSelfPermission(
                        this@TrophyListActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    saveAndShareBitmap(bitmap)
                } else {
                    bitmap.let {
                        // Holds the capture so onRequestPermissionsResult can share it once access
                        // is granted; bmp is assigned only here, so an activity recreated while
                        // the request was open gets the permission result without a capture.
                        bmp = it

                    }
                    ActivityCompat.requestPermissions(
                        this@TrophyListActivity, arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), MessageListActivity.REQUEST_CODE_STORAGE_PERMISSION
                    )

                }
            }
        }, trophyListShareButton)


    }
    private fun onCheersButtonClicked() {

        // Opens the conversation with the profile being viewed.
        openConversation(viewModel.profile)

    }
    private fun openConversation(psnProfile: PSNProfile) {
        // An existing conversation with this friend is reused; otherwise a new "SINGLE" one is
        // stored with a random UUID and opened straight away under that UUID, titled with the
        // friend's username. Recipients are usernames, as everywhere else.
        val convo = viewModel.getConversationByRecipient(psnProfile.username)
        if (convo != null) {
            // The existing conversation's recipients string becomes the title and may be null.
            openMessageList(convo.uid, convo.recipients)
        } else {
            UUID.randomUUID().toString().let { uuid ->
                Date().let {
                    viewModel.createConversation(
                        PSNConversation(
                            0L, viewModel.currentPsnAccount.username, uuid, psnProfile.username,
                            "SINGLE", null, it, null, false, null
                        )
                    )
                    openMessageList(uuid, psnProfile.username)
                }
            }
        }
    }
    /**
     * Starts the message list with the title and conversation id as string-keyed extras; the title
     * may be null.
     */
    private fun openMessageList(uid: String, participants: String?) {
        val messageListIntent = Intent(this@TrophyListActivity, MessageListActivity::class.java)
        messageListIntent.putExtra("CONVERSATION_TITLE", participants)
        messageListIntent.putExtra("CONVERSATION_ID", uid)
        startActivity(messageListIntent)
    }

    /**
     * Saves the capture under the game title plus "_plat.jpg", for example "Foo" gives
     * "Foo_plat.jpg". The returned file is then shared as a file URI.
     */
    private fun saveAndShareBitmap(bitmap: Bitmap) {
        FileUtils.saveToGallery(
            this@TrophyListActivity, bitmap,
            viewModel.game.title + "_plat" + ".jpg"
        )
            .let {
                // An image SEND intent carries the saved file and a default message naming the
                // game. It is shown through a chooser titled with the share button text.
                Intent().let { shareIntent ->
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "image/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(it))
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT, getString(
                            R.string.trophy_list_platinum_default_share_message, viewModel.game.title
                        )
                    )
                    startActivity(
                        Intent.createChooser(
                            shareIntent,
                            getString(R.string.trophy_list_platinum_share_button)
                        )
                    )
                }
            }
    }

    /**
     * Back closes the congratulation overlay first and leaves the screen only when the overlay is
     * not visible.
     */
    override fun onBackPressed() {
        if (trophyListCongratsView.visibility == View.VISIBLE) {
            trophyListCongratsView.visibility = View.GONE
            trophyListKonfetti.reset()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Read only after an isInitialized check, since it is set only when permission had to be
     * requested.
     */
    private lateinit var bmp: Bitmap
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the storage request code is handled here. A denial or an empty result array, as
        // when the request is interrupted, shows a short toast. Other codes go to the base class.
        when (requestCode) {
            MessageListActivity.REQUEST_CODE_STORAGE_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (::bmp.isInitialized) saveAndShareBitmap(bmp)
                } else {
                    Toast.makeText(
                        this@TrophyListActivity,
                        "Woops...",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }


    companion object {
        /**
         * The key callers use to pass the game id; it is read as a long.
         */
        const val EXTRA_GAME_ID = "extra_game_id"
    }

    /**
     * This runs before each menu display, and the findItem check makes sure the spoiler entry is
     * added only once, at order 1. Its first title comes from the stored preference; later titles
     * are set by the toolbar click handler.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        Timber.d("Show spoilers preference set to ${Prefs.getBoolean(PreferencesKey.preference_show_spoilers, true)}")
        if (menu != null && menu.findItem(spoilerId) == null) {
            menuItem = menu.add(
                Menu.NONE, spoilerId, 1,
                getString(
                    if (Prefs.getBoolean(
                            PreferencesKey.preference_show_spoilers,
                            true
                        )
                    ) R.string.menu_hide_spoilers else R.string.menu_show_spoilers
                )
            )
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * FragmentStateAdapter creates each page's fragment on demand. An unknown position falls back
     * to the trophy list fragment, so a fragment is always returned.
     */
    class ViewPagerFragAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        /**
         * This count must match the four tab icons set in onCreate.
         */
        override fun getItemCount(): Int = 4

        override fun createFragment(position: Int): Fragment {
            var fragment: Fragment? = null
            when (position) {
                0 -> fragment = TrophyListFragment.newInstance()
                1 -> fragment = TrophyStatisticsFragment.newInstance()
                2 -> fragment = TrophyTimeFragment.newInstance()
                3 -> fragment = TrophyLeaderboardFragment.newInstance()
            }
            return fragment ?: TrophyListFragment.newInstance()
        }
    }

    override fun onTrophyClicked(trophy: PSNTrophy) {
        val trophyDetailsIntent =
            Intent(this@TrophyListActivity, TrophyDetailsActivity::class.java)
        // The id goes under the literal key "extra_trophy_id".
        trophyDetailsIntent.putExtra("extra_trophy_id", trophy.id)
        startActivity(trophyDetailsIntent)
    }

    val fab: FloatingActionButton
        get() = trophyListFilterButton
    /**
     * Fades the label and the count out over 150ms each. Each text is swapped in that animation's
     * end action and then faded back in over another 150ms, so one update takes about 300ms.
     */
    fun setHeaderValues(value: String, label: String) {
        trophyListHeaderNumberOfTrophiesLabel.animate().alpha(0f)
            .withEndAction {
                trophyListHeaderNumberOfTrophiesLabel.text = label
                trophyListHeaderNumberOfTrophiesLabel.animate().alpha(1f).setDuration(150).start()
            }

            .setDuration(150).start()

        trophyListHeaderNumberOfTrophies.animate().alpha(0f)
            .withEndAction {
                trophyListHeaderNumberOfTrophies.text = value
                trophyListHeaderNumberOfTrophies.animate().alpha(1f).setDuration(150).start()
            }

            .setDuration(150).start()
    }
}
