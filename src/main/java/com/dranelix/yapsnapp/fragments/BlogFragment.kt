/*
 * Shows an RSS blog feed as a pull-to-refresh list, under a toolbar with a navigation-drawer
 * toggle and a menu for choosing the feed language. onViewCreated wires up the toolbar, the drawer
 * toggle, the list adapter and the refresh listener. onActivityCreated then creates the
 * RssFeedViewModel, starts the first load and observes the items, the loading flag and any
 * exceptions. Every reload goes through loadFeed, so it needs viewModel to be assigned first.
 * Tapping an entry opens its link in whatever app handles ACTION_VIEW.
 */
package com.dranelix.yapsnapp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.YaPSNappActivity
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.ui.adapters.BlogListAdapter
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.RssFeedViewModel
import com.dranelix.yapsnapp.viewmodel.factory.RssFeedViewModelFactory
import com.pixplicity.easyprefs.library.Prefs
import me.toptas.rssconverter.RssItem

/**
 * == BlogFragment ==
 * A simple [YaPSNappFragment] subclass.
 * Use the [BlogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class BlogFragment : YaPSNappFragment() {
    /**
     * Assigned only in onActivityCreated, and loadFeed reads it, so any reload path must run after
     * that callback.
     */
    private lateinit var viewModel: RssFeedViewModel
    /**
     * Holds the inflated layout returned from onCreateView; the rest of the class reaches views
     * through requireView() instead.
     */
    private lateinit var mView: View

    private lateinit var mAdapter: BlogListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected would
        // never be invoked, and the language menu would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.fragment_blog, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val appcompatActivity: YaPSNappActivity = activity as YaPSNappActivity
        appcompatActivity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
        val toggle = ActionBarDrawerToggle(
            requireActivity(),
            (requireActivity() as YaPSNappActivity).findViewById(R.id.drawer_layout),
            requireView().findViewById(R.id.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        (requireActivity() as YaPSNappActivity).findViewById<DrawerLayout>(R.id.drawer_layout)
            .addDrawerListener(toggle)
        removeWithView(toggle)
        // Aligns the toggle's indicator with the drawer's current open or closed state; it is
        // called after the listener is registered.
        toggle.syncState()

        // Starts with an empty list; rows arrive later through setItemList in the rssItems
        // observer.
        mAdapter = BlogListAdapter(emptyList(), this)
        // Stable ids must be enabled before the adapter is attached to the RecyclerView; once the
        // adapter has observers, RecyclerView throws IllegalStateException.
        mAdapter.setHasStableIds(true)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.blogListRecyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.itemAnimator = DefaultItemAnimator()

        // Tints the refresh spinner with the theme's colorAccent attribute, resolved from the
        // hosting activity.
        requireView().findViewById<SwipeRefreshLayout>(R.id.blogListSwipeToRefresh)
            .setColorSchemeColors(
                ThemeUtils.getThemeAttrColor(requireActivity() as YaPSNappActivity, R.attr.colorAccent)
            )
        // A swipe only asks the view model to reload; the spinner is then driven by the isLoading
        // observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.blogListSwipeToRefresh)
            .setOnRefreshListener {
                loadFeed()
            }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_blog_locale, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Each language item stores a string resource under preference_blog_language, reloads the feed
     * and returns true, so the event is consumed. Note that action_blog_gb stores blog_eu, not a
     * value named after gb. Unknown ids fall through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_blog_de -> {
                Prefs.putString(
                    PreferencesKey.preference_blog_language,
                    getString(R.string.blog_de)
                )
                loadFeed()
                true
            }
            R.id.action_blog_gb -> {
                Prefs.putString(
                    PreferencesKey.preference_blog_language,
                    getString(R.string.blog_eu)
                )
                loadFeed()
                true
            }
            R.id.action_blog_es -> {
                Prefs.putString(
                    PreferencesKey.preference_blog_language,
                    getString(R.string.blog_es)
                )
                loadFeed()
                true
            }
            R.id.action_blog_fr -> {
                Prefs.putString(
                    PreferencesKey.preference_blog_language,
                    getString(R.string.blog_fr)
                )
                loadFeed()
                true
            }
            R.id.action_blog_it -> {
                Prefs.putString(
                    PreferencesKey.preference_blog_language,
                    getString(R.string.blog_it)
                )
                loadFeed()
                true
            }
            R.id.action_blog_ru -> {
                Prefs.putString(
                    PreferencesKey.preference_blog_language,
                    getString(R.string.blog_ru)
                )
                loadFeed()
                true
            }
            R.id.action_blog_us -> {
                Prefs.putString(
                    PreferencesKey.preference_blog_language,
                    getString(R.string.blog_us)
                )
                loadFeed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping the provider to this fragment keeps one view model per fragment instance; the
        // factory receives the application singleton.
        viewModel = ViewModelProvider(
            this, RssFeedViewModelFactory(YaPSNappApplication.instance)
        ).get(
            RssFeedViewModel::class.java
        )
        // The load starts before the observers below are attached; LiveData hands the latest value
        // to an observer once it becomes active, so a result is not missed.
        loadFeed()
        // Observers are bound to viewLifecycleOwner, so they are removed when the fragment's view
        // is destroyed rather than when the fragment is.
        viewModel.rssItems.observe(viewLifecycleOwner, { items ->
            mAdapter.setItemList(items)
            requireView().findViewById<AppCompatImageView>(R.id.blogEmptyList).visibility =
                ViewUtils.getViewVisibilityGone(items.isEmpty())
        })
        viewModel.isLoading.observe(viewLifecycleOwner, { isRefreshing: Boolean ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.blogListSwipeToRefresh)
                .isRefreshing = isRefreshing
        })
        // Every emitted value is asserted non-null with !!, so posting null here throws a
        // NullPointerException.
        viewModel.exception.observe(viewLifecycleOwner, { yapSNappException: YaPSNappException? ->
            handleException(
                yapSNappException!!
            )
        })
    }

    private fun loadFeed() {
        viewModel.loadRssFeed()
    }

    fun onRssItemClicked(item: RssItem) {
        // Parses the item's link as-is; if no installed app handles the resulting ACTION_VIEW
        // intent, startActivity throws ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.link)))
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment [BlogFragment].
         */
        fun newInstance(): BlogFragment {
            // Takes no arguments and sets no argument bundle; all state is built in the lifecycle
            // callbacks.
            return BlogFragment()
        }
    }
}
