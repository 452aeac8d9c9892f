/*
 * In-app browser that opens a trophy-guide search for one game, taken from the CURRENT_GAME_ID
 * extra, and lets the user go back, go forward, stop loading or send the current page to
 * GetTrophyGuideService for download. The WebView, the game and its id are static fields set in
 * onCreate and read by the toolbar listeners and both clients. Every page start, page finish and
 * intercepted link passes through updateUrlFromView and refreshNavigationToolbar, which keep the
 * subtitle and button states in step with the page. The download button is enabled only on hosts
 * in the configured trophy domain list.
 */
package com.dranelix.yapsnapp.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.services.GetTrophyGuideService;
import com.dranelix.yapsnapp.utils.ThemeUtils;

public class WebBrowserActivity extends YaPSNappActivity {
	public static WebView mWebView;
	public static Game game;
	public static Long mGameId;

	private ProgressBar mProgressBar;
	private ImageButton mNavigateBackMenuItem;
	private ImageButton mNavigateForwardMenuItem;
	private ImageButton mDownloadGuideMenuItem;
	private ImageButton mStopLoadingMenuItem;
	private Toolbar mNavigationToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_browser);
		setUpToolbar();
		setUpToolbarNavigation();
		initComponents();
		// initComponents must run first, because it assigns the static mWebView used here and by
		// every listener.
		mWebView.requestFocus();

		// Without the extra the id is -1L.
		mGameId = getIntent().getLongExtra("CURRENT_GAME_ID", -1L);
		game = YaPSNappApplication.getInstance().getDaoSession().getGameDao().load(mGameId);
		// Ampersands are dropped from the title before encoding; spaces pass through Uri.encode
		// raw and become "+" in the formatted query.
		final String searchUrl = getString(R.string.web_trophy_search_query, Uri.encode(game.getTitle().replace("&", ""), " ").replace(" ", "+"));
		setTitle("Guide");
		mWebView.loadUrl(searchUrl);
	}

	private void setUpToolbarNavigation() {
		mNavigationToolbar = (Toolbar)findViewById(R.id.toolbar_web);
		mNavigateBackMenuItem = (ImageButton)mNavigationToolbar.findViewById(R.id.menu_go_back);
		mNavigateForwardMenuItem = (ImageButton)mNavigationToolbar.findViewById(R.id.menu_go_forward);
		mDownloadGuideMenuItem = (ImageButton)mNavigationToolbar.findViewById(R.id.menu_download_guide);
		mStopLoadingMenuItem = (ImageButton)mNavigationToolbar.findViewById(R.id.menu_stop);

		mNavigateBackMenuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});
		mNavigateForwardMenuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
			}
		});
		mDownloadGuideMenuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request carries the game, the current profile name and whatever page is
				// shown at the moment of the tap.
				ServiceCallParamBean serviceCallParamBean = YaPSNappApplication.getInstance().getServiceCallParamBean(false);
				serviceCallParamBean.setGame(game);
				serviceCallParamBean.setPsnId(YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName());
				serviceCallParamBean.setGuideUrl(mWebView.getUrl());

				GetTrophyGuideService service = new GetTrophyGuideService(YaPSNappActivity.getInstance());
				service.execute(serviceCallParamBean);
			}
		});
		mStopLoadingMenuItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.stopLoading();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setProgressBarVisibility(true);
	}

	@Override
	protected void onDestroy() {
		// The field is static, so another instance may have replaced it; only a WebView created
		// with this activity's context is destroyed and cleared.
		if (mWebView != null && mWebView.getContext() == this) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	protected void initComponents() {

		mWebView = (WebView)findViewById(R.id.webview);
		mWebView.setWebViewClient(new YaPSNappWebViewClient());
		mWebView.setWebChromeClient(new YaPSNappWebChromeClient());
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		mProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
	}

	private void refreshNavigationToolbar(String url) {
		boolean valid = false;
		String host = Uri.parse(url).getHost();
		if (host != null) {
			String domain;
			if (host.startsWith("www.")) {
				domain = host.substring(4);
			} else {
				domain = host;
			}
			// Guide download is only allowed on configured trophy guide sites
			valid = YaPSNappApplication.getInstance().getConfig().getAuthorizedTrophyDomains().contains(domain);
		}
		mDownloadGuideMenuItem.setEnabled(valid);
		// Disabled buttons are dimmed to 100 of 255 image alpha, and enabled ones are fully
		// opaque.
		mDownloadGuideMenuItem.setAlpha(valid ? 255 : 100);

		mNavigateBackMenuItem.setEnabled(mWebView != null && mWebView.canGoBack());
		mNavigateBackMenuItem.setAlpha(mNavigateBackMenuItem.isEnabled() ? 255 : 100);
		mNavigateForwardMenuItem.setEnabled(mWebView != null && mWebView.canGoForward());
		mNavigateForwardMenuItem.setAlpha(mNavigateForwardMenuItem.isEnabled() ? 255 : 100);
	}

	private void updateUrlFromView(String url) {
		getToolbar().setSubtitle(url);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private class YaPSNappWebViewClient extends WebViewClient {

		/**
		 * Every link loads in this same WebView and the method returns true, so navigation stays
		 * inside the app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			updateUrlFromView(url);
			refreshNavigationToolbar(url);

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			updateUrlFromView(url);
			refreshNavigationToolbar(url);
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			updateUrlFromView(url);
			refreshNavigationToolbar(url);
			// The bar appears on page start and hides on finish, and onProgressChanged fills it in
			// between.
			mProgressBar.setVisibility(View.GONE);

			super.onPageFinished(view, url);
		}

	}

	private class YaPSNappWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
		}
	}
}
