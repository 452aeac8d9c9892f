/*
 * Shows one trophy's details together with its game, using a view model built from the trophy id
 * in the launching intent. onCreate applies the theme, inflates the layout and creates the view
 * model. It then observes two LiveData values: the trophy fills the title, description, image,
 * rarity, icon tint, earned date and optional HTML tips, and the game sets the toolbar title and a
 * blurred background. These observers are the only places that set the two titles, which
 * openTipsURL joins into web search URLs.
 */
package com.dranelix.yapsnapp.activities

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.request.RequestOptions
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.viewmodel.TrophyDetailsViewModel
import com.dranelix.yapsnapp.viewmodel.factory.TrophyDetailsViewModelFactory

import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.android.synthetic.main.activity_trophy_details.*

class TrophyDetailsActivity : YaPSNappActivity() {

  companion object {
    /**
     * Intent extra key for the trophy id, read with getLongExtra in onCreate.
     */
    const val EXTRA_TROPHY_ID = "extra_trophy_id"
  }

  private var mTrophyId: Long = 0
  // Set by the game observer and read by openTipsURL.
  private var mGameTitle: String? = null
  // Set by the trophy observer and read by openTipsURL.
  private var mTrophyTitle: String? = null
  private lateinit var viewModel: TrophyDetailsViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    // Applied before super.onCreate and setContentView so the theme is in place when the views are
    // inflated.
    ThemeUtils.applyTheme(this)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_trophy_details)

    // Falls back to 1 when the extra is absent.
    mTrophyId = intent.getLongExtra(EXTRA_TROPHY_ID, 1L)

    val factory = TrophyDetailsViewModelFactory(YaPSNappApplication.instance, mTrophyId)
    // ViewModelProvider keeps the same view model across configuration changes, so the factory and
    // its id are used only when the view model is first created.
    viewModel = ViewModelProvider(this, factory).get(TrophyDetailsViewModel::class.java)

    setSupportActionBar(trophyDetailToolbar)
    trophyDetailToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
    trophyDetailToolbar.setNavigationOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        onBackPressed()
      }
    })

    with (viewModel) {
      trophy.observe(this@TrophyDetailsActivity, Observer<PSNTrophy> {
        mTrophyTitle = it.title

        trophyDetailTitle.text = it.title
        trophyDetailDescription.text = it.description
        GlideApp.with(this@TrophyDetailsActivity)
          .load(it.image)
          .into(trophyDetailImage)
        trophyDetailRarity.text = it.getTrophyRarity(this@TrophyDetailsActivity)
        trophyDetailsTrophyIcon.setColorFilter(it.getTrophyColor(this@TrophyDetailsActivity), PorterDuff.Mode.SRC_ATOP)
        when {
          // Earned trophies show the obtained prefix followed by the formatted date, and others
          // show only the not-obtained prefix.
          it.isEarned -> trophyDetailDate.text = "${getString(R.string.obtained_prefix)} ${DateUtils.format(it.dateEarned)}"
          else -> trophyDetailDate.text = getString(R.string.not_obtained_prefix)
        }
        // Comparing to true means both null and false skip the tips setup.
        if (it.hasTips == true) {
          trophyDetailDownloadTipsText.text = getString(R.string.trophy_details_guide_source, it.tipSource)
          trophyDetailWebView.webChromeClient = WebChromeClient()
          trophyDetailWebView.settings.javaScriptEnabled = true
          trophyDetailWebView.settings.pluginState = WebSettings.PluginState.ON
          trophyDetailWebView.settings.defaultTextEncodingName = "utf-8"
          // The asset folder is the base URL, so relative links inside the tip HTML resolve to
          // files under assets.
          trophyDetailWebView.loadDataWithBaseURL("file:///android_asset/", it.tipContent, "text/html", "utf-8", null)
        }
      })
      game.observe(this@TrophyDetailsActivity, Observer<PSNGame> {
        mGameTitle = it.title

        trophyDetailToolbar.title = it.title
        GlideApp.with(this@TrophyDetailsActivity)
          .load(it.header)
          .placeholder(R.drawable.default_background)
          .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 2)))
          .into(trophyDetailBackground)
      })
    }
    trophyDetailYoutubeSearch.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        openTipsURL("YOUTUBE")
      }
    })
    trophyDetailGoogleSearch.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        openTipsURL("GOOGLE")
      }
    })
    trophyDetailDownloadTips.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        val intent = Intent(this@TrophyDetailsActivity, TipsDownloadActivity::class.java)
        // The id is null if the game has not loaded yet.
        intent.putExtra("extra_game_id", viewModel.game?.value?.id)
        startActivity(intent)
      }
    })
  }

  // Builds the URL from a string-resource prefix, the encoded game title, a plus sign and the
  // encoded trophy title. Spaces are kept by Uri.encode and then replaced with plus signs, so
  // "Ratchet & Clank" and "Gold Bolt" give "Ratchet+%26+Clank+Gold+Bolt".
  private fun openTipsURL(pSource: String) = when {
    pSource == "GOOGLE" -> startActivity(Intent(Intent.ACTION_VIEW,
      Uri.parse("${getString(R.string.trophy_details_google_search_start)}${Uri.encode(mGameTitle, " ")?.replace(" ", "+")}+${Uri.encode(mTrophyTitle, " ")?.replace(" ", "+")}")))
    pSource == "YOUTUBE" -> startActivity(Intent(Intent.ACTION_VIEW,
      Uri.parse("${getString(R.string.trophy_details_youtube_search_start)}${Uri.encode(mGameTitle, " ")?.replace(" ", "+")}+${Uri.encode(mTrophyTitle, " ")?.replace(" ", "+")}")))
    else -> Unit
  }
}
