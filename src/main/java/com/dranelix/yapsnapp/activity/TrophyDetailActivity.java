/*
 * Shows one trophy loaded from the local DAO by the id in the launching intent, filling in the
 * header, icon, dates, difficulty dots, rarity and an HTML guide, and hides spoilers according to
 * the DISPLAY_SPOILERS preference (default true). The trophy sits in a static field that onCreate
 * sets and that onResume, launchWebBrowser and openTipsURL read, so all of them rely on onCreate
 * having loaded it. Two buttons hand off to an external Google or YouTube search, and the guide
 * row opens WebBrowserActivity for the trophy's game. A scroll listener ties a parallax header to
 * a fading toolbar.
 */
package com.dranelix.yapsnapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.Trophy;
import com.dranelix.yapsnapp.ui.BlurTransformation;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.dranelix.yapsnapp.utils.TrophyType;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

public class TrophyDetailActivity extends YaPSNappActivity {

	private ImageView backgroundImage;
	/**
	 * Last visible top of the header seen by the scroll listener, so setY runs only when that
	 * value changes.
	 */
	private int lastTopValue = 0;

	private static Trophy trophy;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected final void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the views inflated by setContentView pick
		// it up.
		ThemeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.transition_from_right_in, R.anim.transition_from_right_out);

		setContentView(R.layout.activity_trophy);

		ScrollView mMasterScrollView;

		setUpToolbar();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If the key is absent, getLong returns 0.
			Long trophyId = extras.getLong("CURRENT_TROPHY_ID");
			trophy = YaPSNappApplication.getInstance().getDaoSession().getTrophyDao().load(trophyId);
			setTitle(extras.getString("CURRENT_GAME_NAME"));
		}

		// Index 0 is the left compound drawable; both text views must have one in the layout,
		// because an absent drawable comes back null here.
		Drawable[] compoundDrawables = ((TextView) findViewById(R.id.search_on_text_view)).getCompoundDrawables();
		compoundDrawables[0].setColorFilter(ContextCompat.getColor(this, android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
		compoundDrawables = ((TextView) findViewById(R.id.trophyDetailRowGuide)).getCompoundDrawables();
		compoundDrawables[0].setColorFilter(ContextCompat.getColor(this, android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);

		getToolbar().setSubtitle(trophy.getTitle());

		findViewById(R.id.trophyDetailBtnGoogle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTipsURL("GOOGLE");
			}
		});

		findViewById(R.id.trophyDetailBtnYoutube).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTipsURL("YOUTUBE");
			}
		});

		// On API 17 (JELLY_BEAN_MR1) and above the header goes through BlurTransformation with 20;
		// older versions load it unblurred, and nothing loads when the game has no header URL.
		backgroundImage = (ImageView) findViewById(R.id.listHeaderImage);		if (StringUtils.isNotEmpty(trophy.getGame().getGameHeaderUrl())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Picasso.get().load(trophy.getGame().getGameHeaderUrl()).transform(new BlurTransformation(this, 20)).into(backgroundImage);
			} else {
				Picasso.get().load(trophy.getGame().getGameHeaderUrl()).into(backgroundImage);
			}
		}

		// Lower difficulty values light more dots. A value of 0 enables all four, 1 enables three
		// (dot four needs < 1), and 3 enables only the first; the first dot is on for any
		// non-negative value.
		colorDotBackGround(findViewById(R.id.trophyDetailDifficulty1), trophy.getDifficulty() >= 0);
		colorDotBackGround(findViewById(R.id.trophyDetailDifficulty2), trophy.getDifficulty() < 3);
		colorDotBackGround(findViewById(R.id.trophyDetailDifficulty3), trophy.getDifficulty() < 2);
		colorDotBackGround(findViewById(R.id.trophyDetailDifficulty4), trophy.getDifficulty() < 1);

		boolean displaySpoilers = PreferenceManager.getBoolean(PreferenceKey.DISPLAY_SPOILERS, true);
		// An earned trophy always shows its icon and a tinted type badge. An unearned one loads
		// its icon only when spoilers are allowed; otherwise the icon view only gets a color
		// filter.
		if (trophy.getDateEarned() != null) {
			if (!StringUtils.isEmpty(trophy.getImage())) {
				Picasso.get().load(trophy.getImage()).into((ImageView) findViewById(R.id.trophyDetailImgViewIcon));
			}
			((ImageView) findViewById(R.id.trophyDetailImgViewTrophyType)).setColorFilter(ContextCompat.getColor(this, TrophyType.getTrophyIconColorFromType(trophy.getTrophyType())));
		} else {
			if (displaySpoilers) {
				if (!StringUtils.isEmpty(trophy.getImage())) {
					Picasso.get().load(trophy.getImage()).into((ImageView) findViewById(R.id.trophyDetailImgViewIcon));
				}
			} else {
				((ImageView) findViewById(R.id.trophyDetailImgViewIcon)).setColorFilter(ContextCompat.getColor(this, TrophyType.getTrophyIconColorFromType(trophy.getTrophyType())));
			}
		}

		if (trophy.getDateEarned() != null) {
			((TextView) findViewById(R.id.trophyDetailTxtDateEarned)).setText(getString(R.string.trophy_details_obtained) + " " + DateUtils.getTimeAgo(this, trophy.getDateEarned()));
			((TextView) findViewById(R.id.trophyDetailTxtDateEarnedAbsolute)).setText("(" + DateUtils.format(trophy.getDateEarned()) + ")");
			((TextView) findViewById(R.id.trophyDetailTxtDescription)).setText(trophy.getDetails());
			((TextView) findViewById(R.id.trophyDetailTxtTitle)).setText(trophy.getTitle());
		} else {
			((TextView) findViewById(R.id.trophyDetailTxtDateEarned)).setText(R.string.trophy_details_not_obtained);
			((TextView) findViewById(R.id.trophyDetailTxtDateEarnedAbsolute)).setText("");
			((TextView) findViewById(R.id.trophyDetailTxtDateEarned)).setCompoundDrawables(null, null, null, null);
			// Title and description become "???" only when the trophy is unearned, hidden and
			// spoilers are off. With spoilers on, hidden trophies show in full.
			if (trophy.getHidden() && !displaySpoilers) {
				((TextView) findViewById(R.id.trophyDetailTxtDescription)).setText("???");
				((TextView) findViewById(R.id.trophyDetailTxtTitle)).setText("???");
			} else {
				((TextView) findViewById(R.id.trophyDetailTxtDescription)).setText(trophy.getDetails());
				((TextView) findViewById(R.id.trophyDetailTxtTitle)).setText(trophy.getTitle());
			}
		}

		// This uses the same condition as the HTML guide below, so the row names a source only
		// when a guide is actually rendered.
		if (trophy.getHasTip() && displaySpoilers) {
			((TextView) findViewById(R.id.trophyDetailRowGuide)).setText("Source : " + trophy.getGame().getTrophyGuideSource());
		} else {
			((TextView) findViewById(R.id.trophyDetailRowGuide)).setText(R.string.trophy_details_guide_powered);
		}

		findViewById(R.id.trophyDetailRowGuide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchWebBrowser();
			}
		});

		((TextView) findViewById(R.id.trophyDetailTxtRarity)).setText(Float.toString(trophy.getRating()) + "%");
		if (trophy.getHasTip() && displaySpoilers) {
			WebView htmlTextView = (WebView) findViewById(R.id.trophyDetailTxtHtmlGuide);
			htmlTextView.setWebChromeClient(new WebChromeClient());
			WebSettings webSettings = htmlTextView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDefaultTextEncodingName("utf-8");
			// JavaScript and plugins are on for the tip HTML, and the android_asset base URL lets
			// it reference files bundled with the app.
			htmlTextView.loadDataWithBaseURL("file:///android_asset/", trophy.getTipAndTrick(), "text/html", "utf-8", null);
		}

		mMasterScrollView = (ScrollView) findViewById(R.id.trophy_detail_scrollview);

		// Parallax on the header image and toolbar fade-out while scrolling
		mMasterScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// getLocalVisibleRect puts the scrolled-off part of the header in r.top. Moving
				// the image down by half that amount makes it scroll at half speed; for example,
				// r.top 100 gives setY 50.
				Rect r = new Rect();
				backgroundImage.getLocalVisibleRect(r);
				if (lastTopValue != r.top) {
					lastTopValue = r.top;
					backgroundImage.setY((float) (r.top / 2.0));
				}
				int scrollY = mMasterScrollView.getScrollY();
				// Alpha falls linearly over the first 40 px of scroll: scrollY 0 gives 1, 20 gives
				// 0.5, and 40 or more gives 0. At 0 the action bar is hidden, and any smaller
				// scroll shows it again.
				getToolbar().setAlpha(Math.max(0f, (float) (40 - Float.valueOf(scrollY)) / 40f));
				if (getToolbar().getAlpha() == 0) {
					getSupportActionBar().hide();
				} else {
					getSupportActionBar().show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean displaySpoilers = PreferenceManager.getBoolean(PreferenceKey.DISPLAY_SPOILERS, true);
		// Re-reads the entity from the DAO so tip data changed after onCreate gets rendered; the
		// WebView setup below repeats the one in onCreate.
		trophy.refresh();
		if (trophy.getHasTip() && displaySpoilers) {
			WebView htmlTextView = (WebView) findViewById(R.id.trophyDetailTxtHtmlGuide);
			htmlTextView.setWebChromeClient(new WebChromeClient());
			WebSettings webSettings = htmlTextView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDefaultTextEncodingName("utf-8");
			htmlTextView.loadDataWithBaseURL("file:///android_asset/", trophy.getTipAndTrick(), "text/html", "utf-8", null);
		}
	}

	public void launchWebBrowser() {
		Intent intent = new Intent(this, WebBrowserActivity.class);
		intent.putExtra("CURRENT_GAME_ID", trophy.getGameId());
		startActivity(intent);
	}

	/**
	 * Only "GOOGLE" and "YOUTUBE" start anything; any other value is ignored.
	 */
	public final void openTipsURL(String engine) {

		if ("GOOGLE".equals(engine)) {
			// Uri.encode with " " allowed percent-encodes reserved characters but leaves spaces
			// raw so they can become "+". For example, game "Dark Souls" and trophy "Ember" give
			// "Dark+Souls+Ember" after the search prefix string.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.trophy_details_google_search_start) + Uri.encode(trophy.getGame().getTitle(), " ").replace(" ", "+") + "+" + Uri.encode(trophy.getTitle(), " ").replace(" ", "+"))));
		} else if ("YOUTUBE".equals(engine)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.trophy_details_youtube_search_start) + Uri.encode(trophy.getGame().getTitle(), " ").replace(" ", "+") + "+" + Uri.encode(trophy.getTitle(), " ").replace(" ", "+"))));
		}
	}

	private static void colorDotBackGround(View trophyDetailTxtRarityLayout, boolean switchValue) {
		if (switchValue) {
			trophyDetailTxtRarityLayout.setEnabled(true);
		} else {
			trophyDetailTxtRarityLayout.setEnabled(false);
		}

	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar home arrow acts like the back key, so the same exit animation plays.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so finishing uses the slide-from-left pair, mirroring
		// the slide-from-right pair used on entry.
		overridePendingTransition(R.anim.transition_from_left_in, R.anim.transition_from_left_out);
	}

}
