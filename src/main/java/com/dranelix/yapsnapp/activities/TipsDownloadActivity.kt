/*
 * Hosts an in-app web browser that opens a guide search for one game and lets the user send the
 * shown page to the view model to fetch a guide list. onCreate builds the view model from the game
 * id extra, attaches the WebView clients, builds the loading dialog and collects the allowed
 * domains from the app configuration. It then observes the view model's game, loading, exception
 * and message data. Each page start, page finish or intercepted link goes through
 * refreshNavigationToolbar, which shows the URL as the toolbar subtitle and enables the download
 * button only for allowed hosts.
 */
package com.dranelix.yapsnapp.activities

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.api.YaPSNappConfigService
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.viewmodel.TipsDownloadViewModel
import com.dranelix.yapsnapp.viewmodel.factory.TipsDownloadViewModelFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import java.net.URL

class TipsDownloadActivity : YaPSNappActivity() {

    private lateinit var viewModel: TipsDownloadViewModel
    /**
     * Filled once in onCreate from the configured guide domains, with empty entries removed;
     * duplicates can remain, so the help dialog applies distinct().
     */
    private val validDomainList = mutableListOf<String>()
    /**
     * Built once by initLoadingDialog, then shown and hidden as the loading state changes and
     * dismissed in onDestroy; it must exist before the isLoading observer fires.
     */
    private lateinit var dialog: AlertDialog

    public override fun onCreate(savedInstanceState: Bundle?) {
        ThemeUtils.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips_download)

        // A missing extra gives 0, which is still passed to the factory as the game id.
        val gameId = intent.getLongExtra("extra_game_id", 0)

        val viewModelFactory = TipsDownloadViewModelFactory(YaPSNappApplication.instance, gameId)
        viewModel = ViewModelProvider(this, viewModelFactory).get(TipsDownloadViewModel::class.java)

        // Both calls run before the observers below are registered, so the first page load already
        // has its clients and showDialog never meets an uninitialised dialog.
        initWebView()
        initLoadingDialog()

        // Init acceptable domain list
        for (domain in YaPSNappApplication.config.configuration.guideDomains)
            // A configuration entry whose domain list is null adds nothing.
            validDomainList.addAll(domain.domain ?: emptyList())

        // Remove all empty entries
        validDomainList.removeAll { it.isEmpty() }

        setSupportActionBar(findViewById(R.id.tipsDownloadToolbar))
        findViewById<Toolbar>(R.id.tipsDownloadToolbar).setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        findViewById<Toolbar>(R.id.tipsDownloadToolbar).setNavigationOnClickListener { onBackPressed() }

        title = getString(R.string.trophy_details_download_tips)

        // Worked example: a title "A & B" loses its ampersand to give "A  B", keeps its spaces
        // through Uri.encode because space is allowed, and becomes "A++B". The trailing "/" added
        // to the server makes the relative query resolve under the server path instead of
        // replacing its last segment.
        viewModel.getGame().observe(this) { psnGame: PSNGame ->
            // The search page is relative to the one server setting, as the news feeds are.
            val url = URL(URL(YaPSNappConfigService.server + "/"),
                getString(R.string.trophy_details_download_guide_search_query, Uri.encode(psnGame.title?.replace("&", ""), " ")?.replace(" ", "+"))).toString()
            findViewById<WebView>(R.id.tipsDownloadWebView).loadUrl(url)
            (findViewById<Toolbar>(R.id.tipsDownloadToolbar)).subtitle = url
        }

        // Loading state drives the shared dialog, and exceptions are passed to handleException.
        viewModel.isLoading().observe(this) {isLoading -> showDialog(isLoading)}
        viewModel.getException().observe(this) { e -> handleException(e) }
        viewModel.getMessage().observe(this) { message ->
            if (message.isNotEmpty()) {
                // Empty messages are skipped, so only a non-empty message shows a snackbar, tinted
                // with the success color.
                val snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                snackbar.view.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_success))
                snackbar.show()
            }
        }

        // Back and forward act only when the WebView has history in that direction;
        // refreshNavigationToolbar also keeps their enabled state in step.
        findViewById<BottomNavigationView>(R.id.tipsDownloadBottomNavigation).setOnNavigationItemSelectedListener { item ->
            when (item.getItemId()) {
                R.id.action_back -> {
                    if (findViewById<WebView>(R.id.tipsDownloadWebView).canGoBack())
                        findViewById<WebView>(R.id.tipsDownloadWebView).goBack()
                }
                R.id.action_download -> {
                    val currentUrl = findViewById<WebView>(R.id.tipsDownloadWebView).url
                    // Sends the URL currently shown, and this button is enabled only while that
                    // page's host passes isValidDomain.
                    viewModel.fetchGuideList(currentUrl)
                }
                R.id.action_forward -> {
                    if (findViewById<WebView>(R.id.tipsDownloadWebView).canGoForward())
                        findViewById<WebView>(R.id.tipsDownloadWebView).goForward()
                }
                R.id.action_stop -> {
                    findViewById<WebView>(R.id.tipsDownloadWebView).stopLoading()
                }
            }

            // Uncheck the item
            item.setChecked(false)
            // Returning true marks the selection as handled; with the unchecking above, the
            // buttons act as one-shot actions rather than tabs.
            true
        }
    }

    private fun isValidDomain(pDomain: String): Boolean {
        // Any host containing psnprofiles.com is accepted, whatever the configured domains.
        if (pDomain.contains("psnprofiles.com"))
            return true
        for (domain in validDomainList) {
            if (pDomain.contains(domain))
                return true
        }

        return false
    }

    /**
     * Builds the dialog content in code: an indeterminate spinner with right padding beside a 16sp
     * label, centred in a horizontal row. The dialog is cancelable, so the user can close it.
     */
    private fun initLoadingDialog() {
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.setPadding(15, 30, 15, 30)
        layout.gravity = Gravity.CENTER
        var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        layout.layoutParams = params

        val progressBar = ProgressBar(this)
        progressBar.isIndeterminate = true
        progressBar.setPadding(0, 0, 30, 0)
        progressBar.layoutParams = params

        // A fresh LayoutParams is made for the label so it does not share the instance already
        // given to the row and the spinner.
        params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        val tvText = TextView(this)
        tvText.text = getString(R.string.trophy_details_downloading_tips)
        tvText.textSize = 16f
        tvText.layoutParams = params
        layout.addView(progressBar)
        layout.addView(tvText)

        val builder = AlertDialog.Builder(this)
        builder.setCancelable(true)
        builder.setView(layout)
        dialog = builder.create()
    }

    /**
     * The window attributes are changed only after show(), making the dialog wrap its spinner and
     * text instead of taking the default dialog width; hide() keeps the dialog for reuse.
     */
    private fun showDialog(show: Boolean) {
        if (show) {
            dialog.show()
            if (dialog.window != null) {
                val layoutParams = WindowManager.LayoutParams()
                layoutParams.copyFrom(dialog.window!!.attributes)
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                dialog.window!!.attributes = layoutParams
            }
        } else
            dialog.hide()
    }

    /**
     * Dismissing here keeps the dialog's window from outliving the activity.
     */
    override fun onDestroy() {
        dialog.dismiss()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.tips_download_web_browser_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Adds one bullet per distinct allowed domain under the help text, so entries a, a, b give two
     * bullets, then defers to the superclass for all items.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_help) {
            var helpString = getString(R.string.trophy_details_tips_help_message) + "\n\n"
            for (domain in validDomainList.distinct())
                helpString += "\t\u2022  $domain" + "\n"

            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.trophy_details_tips_help_title)
            builder.setMessage(helpString)

            builder.setPositiveButton(R.string.trophy_details_tips_help_button_ok, null)

            val dialog = builder.create()
            dialog.show()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Wide viewport with overview mode fits pages to the screen width, and pinch zoom stays on
     * while the on-screen zoom buttons are hidden.
     */
    private fun initWebView() {
        findViewById<WebView>(R.id.tipsDownloadWebView).webViewClient = YaPSNappWebViewClient()
        findViewById<WebView>(R.id.tipsDownloadWebView).webChromeClient = YaPSNappWebChromeClient()
        findViewById<WebView>(R.id.tipsDownloadWebView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.tipsDownloadWebView).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.tipsDownloadWebView).settings.displayZoomControls = false
        findViewById<WebView>(R.id.tipsDownloadWebView).settings.builtInZoomControls = true
    }

    private fun refreshNavigationToolbar(pUrl: String) {
        (findViewById<Toolbar>(R.id.tipsDownloadToolbar)).subtitle = pUrl

        var isValidPage = false
        Uri.parse(pUrl).host?.apply {
            isValidPage = isValidDomain(if (startsWith("www.")) substring(4) else this)
        }

        (findViewById<BottomNavigationView>(R.id.tipsDownloadBottomNavigation).menu.findItem(R.id.action_download)).isEnabled = isValidPage
        (findViewById<BottomNavigationView>(R.id.tipsDownloadBottomNavigation).menu.findItem(R.id.action_back)).isEnabled = (findViewById<WebView>(R.id.tipsDownloadWebView) != null && findViewById<WebView>(R.id.tipsDownloadWebView).canGoBack())
        (findViewById<BottomNavigationView>(R.id.tipsDownloadBottomNavigation).menu.findItem(R.id.action_forward)).isEnabled = (findViewById<WebView>(R.id.tipsDownloadWebView) != null && findViewById<WebView>(R.id.tipsDownloadWebView).canGoForward())
    }

    private inner class YaPSNappWebViewClient : WebViewClient() {
        /**
         * Loads every link in this same WebView instead of handing it to another app, and
         * refreshes the toolbar at once rather than waiting for onPageStarted.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            refreshNavigationToolbar(url)

            return true
        }

        /**
         * The thin progress bar stays visible from here until onPageFinished hides it.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            refreshNavigationToolbar(url)
            (findViewById<ProgressBar>(R.id.tipsDownloadProgress)).visibility = View.VISIBLE
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            refreshNavigationToolbar(url)
            (findViewById<ProgressBar>(R.id.tipsDownloadProgress)).visibility = View.GONE
            super.onPageFinished(view, url)
        }
    }

    private inner class YaPSNappWebChromeClient : WebChromeClient() {
        /**
         * Passes the WebView load percentage, 0 to 100, to the progress bar shown while a page
         * loads.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            (findViewById<ProgressBar>(R.id.tipsDownloadProgress)).progress = newProgress
        }
    }
}
