/*
 * Shows one trophy list in a RecyclerView with sticky headers. The data comes from a
 * TrophyListViewModel borrowed from the hosting TrophyListActivity, and the host must be that
 * activity type because each lifecycle step casts to it. onViewCreated takes the view model,
 * subscribes to its trophies, showSpoilers and isRefreshing LiveData, and wires the activity's
 * fab; onActivityCreated then builds the adapter and swipe-to-refresh. Each trophy delivery
 * updates the activity's header count, may ask the activity to congratulate, and replaces the
 * adapter's list. The fab opens a popup whose filter and sort choices are sent back to the view
 * model.
 */
package com.dranelix.yapsnapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.activities.TrophyListActivity
import com.dranelix.yapsnapp.ui.IStickyHeader
import com.dranelix.yapsnapp.ui.adapters.TrophyListAdapter
import com.dranelix.yapsnapp.ui.views.StickyHeaderDecoration
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.TrophyListViewModel
import com.github.zawadz88.materialpopupmenu.popupMenu

class TrophyListFragment : Fragment() {

    /**
     * Built in onActivityCreated, after onViewCreated has registered the observers that use it.
     * This order works because LiveData bound to viewLifecycleOwner only delivers once the view
     * lifecycle is started, which comes later.
     */
    private lateinit var mAdapter: TrophyListAdapter
    /**
     * Not created here: it is the activity's own instance, assigned in onViewCreated, so filter,
     * order and list state are shared with TrophyListActivity.
     */
    lateinit var viewModel : TrophyListViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trophy_list_fragment, container, false)

    }

    override fun onResume() {
        val act = requireActivity() as TrophyListActivity
        // Counts earned rows that are not headers. For example, 3 headers and 10 trophies of which
        // 4 are earned give "4". When trophies has no value yet, the safe call yields null and the
        // header text becomes "null".
        act.setHeaderValues(viewModel.trophies.value?.filter { !it.isHeader && it.trophy?.isEarned == true }?.size.toString(), getString(
            R.string.trophy_list_header_trophies))
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = (activity as TrophyListActivity).viewModel

        viewModel.trophies.observe(viewLifecycleOwner, Observer{ t ->
            val act = requireActivity() as TrophyListActivity
            // The header is written here only while resumed; onResume covers deliveries that
            // arrive before that point.
            if (isResumed) act.setHeaderValues(t.filter { !it.isHeader && it.trophy?.isEarned == true }.size.toString(), getString(
                R.string.trophy_list_header_trophies))
            // An empty list on the first delivery triggers a fetch instead of showing the empty state
            if (t.isNullOrEmpty() && firstFetch) {
                viewModel.fetchTrophyList()
                firstFetch = false
                return@Observer
            }
            firstFetch = false
            // One earned, new, non-header row of type "APLATINUM" is enough to trigger
            // congratulate; the !! on isMasterProfile throws if that flag is null.
            val diamond = t.find { !it.isHeader && it.trophy?.type == "APLATINUM" && it.trophy?.isEarned == true && it.trophy?.isNew == true}
            if (diamond != null) {
                (activity as TrophyListActivity).congratulate(viewModel.profile.isMasterProfile!!)
            }

            // Reached on every delivery except the first empty one, so during that first fetch the
            // adapter keeps its initial empty list.
            mAdapter.setTrophyList(t)

            // The image is chosen from viewModel.trophyList, not from t. When that list has no
            // value or no items, the sad image is used; otherwise the active-filter image is used.
            if ((viewModel.trophyList.value?.size ?: 0) == 0) {
                requireView().findViewById<AppCompatImageView>(R.id.trophyListEmptyImage).setImageResource(
                    R.drawable.ic_surimimi_sad)
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.trophyListEmptyImage).setImageResource(
                    R.drawable.ic_surimimi_active_filter)
            }
            // Visibility follows only whether the delivered list t is empty, independently of
            // which image was picked above.
            requireView().findViewById<AppCompatImageView>(R.id.trophyListEmptyImage).visibility = ViewUtils.getViewVisibilityGone(t.isNullOrEmpty())
        })

        // Spoiler state goes straight to the adapter and does not touch the list itself.
        viewModel.showSpoilers.observe(viewLifecycleOwner, Observer { s ->
            mAdapter.setSpoiler(s)
        })

        // The spinner state comes only from this flag; the refresh listener set in
        // onActivityCreated just requests a fetch.
        viewModel.isRefreshing.observe(viewLifecycleOwner, Observer{ ir ->
            val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.trophyListSwipeToRefresh)
            swipe.isRefreshing = ir
        })

        // initSorting calls requireView(), which works here because onCreateView has already
        // returned the inflated layout.
        initSorting()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Trophy clicks are routed to the activity, so it must implement
        // TrophyListAdapter.TrophyClickListener or this cast throws.
        mAdapter = TrophyListAdapter(listOf(), this, (activity as TrophyListActivity) as TrophyListAdapter.TrophyClickListener).apply {
            // With stable ids, RecyclerView relies on the adapter's getItemId being unique and
            // fixed per row; DefaultItemAnimator uses these ids to animate list changes.
            setHasStableIds(true)
        }
        requireView().findViewById<RecyclerView>(R.id.trophyListRecyclerView).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            // The adapter doubles as the header source for the decoration; the cast throws if
            // TrophyListAdapter does not implement IStickyHeader.
            addItemDecoration(StickyHeaderDecoration(mAdapter as IStickyHeader))
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.trophyListSwipeToRefresh).run {
            setColorSchemeColors(ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.colorAccent ))
            // A pull only asks the view model to fetch; stopping the spinner is left to the
            // isRefreshing observer.
            setOnRefreshListener {
                viewModel.fetchTrophyList()
            }
        }
    }

    /**
     * Hides the fab while scrolling down, shows it on scrolling up, and turns a fab tap into a
     * filter and sort popup.
     */
    private fun initSorting() {
        // Throws if the activity has no fab yet, so the activity must create it before this
        // fragment's view is created.
        val fab = (activity as TrophyListActivity).fab!!

        requireView().findViewById<RecyclerView>(R.id.trophyListRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener()
        {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Checking visibility first avoids calling hide or show again on every scroll step
                // in the same direction.
                if (dy > 0 && fab.visibility == View.VISIBLE) {
                    fab.hide()
                } else if (dy < 0 && fab.visibility != View.VISIBLE) {
                    fab.show()
                }
            }
        })

        // The accent color is resolved once when the fab is wired and then reused by every menu
        // built later.
        val themeAccentColor = ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.colorAccent)

        fab.setOnClickListener {
            // The menu is rebuilt on each tap, so the highlighted items reflect the filter and
            // order current at that moment.
            val menu = popupMenu {
                section {
                    title = getString(R.string.filter_by_title)
                    item {
                        label = "All"
                        icon = R.drawable.check_all
                        // The constant passed to switchFilter must match the one tested for
                        // highlighting.
                        if (viewModel.currentFilter == TrophyListViewModel.FILTER_ALL) {
                            iconColor = themeAccentColor
                            labelColor = themeAccentColor
                        }
                        // Callbacks only update the view model; any change on screen must come
                        // back through the observers above.
                        callback = {
                            viewModel.switchFilter(TrophyListViewModel.FILTER_ALL)
                        }
                    }
                    item {
                        label = getString(R.string.filter_trophies_obtained)
                        icon = R.drawable.trophy
                        if (viewModel.currentFilter == TrophyListViewModel.FILTER_BY_OBTAINED) {
                            iconColor = themeAccentColor
                            labelColor = themeAccentColor
                        }
                        callback = {
                            viewModel.switchFilter(TrophyListViewModel.FILTER_BY_OBTAINED)
                        }
                    }
                    item {
                        label = getString(R.string.filter_trophies_missing)
                        icon = R.drawable.close_circle_outline
                        if (viewModel.currentFilter == TrophyListViewModel.FILTER_BY_MISSING) {
                            iconColor = themeAccentColor
                            labelColor = themeAccentColor
                        }
                        callback = {
                            viewModel.switchFilter(TrophyListViewModel.FILTER_BY_MISSING)
                        }
                    }
                }
                section {
                    title = getString(R.string.sort_by_title)
                    item {
                        label = getString(R.string.sort_trophies_psn)
                        icon = R.drawable.playstation
                        if (viewModel.currentOrder == TrophyListViewModel.ORDER_BY_PSN) {
                            iconColor = themeAccentColor
                            labelColor = themeAccentColor
                        }
                        callback = {
                            viewModel.switchOrder(TrophyListViewModel.ORDER_BY_PSN)
                        }
                    }
                    item {
                        label = getString(R.string.sort_trophies_name)
                        icon = R.drawable.sort_alphabetical
                        if (viewModel.currentOrder == TrophyListViewModel.ORDER_BY_NAME) {
                            iconColor = themeAccentColor
                            labelColor = themeAccentColor
                        }
                        callback = {
                            viewModel.switchOrder(TrophyListViewModel.ORDER_BY_NAME)
                        }
                    }
                    item {
                        label = getString(R.string.sort_trophies_recent)
                        icon = R.drawable.clock_outline
                        // Order constants do not follow menu order. Keep each item's test and its
                        // switchOrder argument in sync.
                        if (viewModel.currentOrder == TrophyListViewModel.ORDER_BY_MOST_RECENT) {
                            iconColor = themeAccentColor
                            labelColor = themeAccentColor
                        }
                        callback = {
                            viewModel.switchOrder(TrophyListViewModel.ORDER_BY_MOST_RECENT)
                        }
                    }
                    item {
                        label = getString(R.string.sort_trophies_type)
                        icon = R.drawable.trophy
                        if (viewModel.currentOrder == TrophyListViewModel.ORDER_BY_TROPHY_TYPE) {
                            iconColor = themeAccentColor
                            labelColor = themeAccentColor
                        }
                        callback = {
                            viewModel.switchOrder(TrophyListViewModel.ORDER_BY_TROPHY_TYPE)
                        }
                    }
                    item {
                        label = getString(R.string.sort_trophies_rarity)
                        icon = R.drawable.progress
                        if (viewModel.currentOrder == TrophyListViewModel.ORDER_BY_RARITY) {
                            iconColor = themeAccentColor
                            labelColor = themeAccentColor
                        }
                        callback = {
                            viewModel.switchOrder(TrophyListViewModel.ORDER_BY_RARITY)
                        }
                    }
                }
            }
            // The popup is anchored to the fab that opened it.
            menu.show(requireActivity(), fab)
        }
    }

    /**
     * Starts true for each new fragment instance. It is cleared by the first trophies delivery,
     * whether that delivery is empty, and so starts a fetch, or not.
     */
    private var firstFetch = true
    companion object {

        /**
         * Takes no arguments; all state comes from the activity's view model.
         */
        fun newInstance(): TrophyListFragment {
            return TrophyListFragment()
        }
    }
}
