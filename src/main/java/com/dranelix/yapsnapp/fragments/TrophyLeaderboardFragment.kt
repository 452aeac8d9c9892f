/*
 * Shows a friends leaderboard inside TrophyListActivity, using that activity's view model,
 * floating button and header. onViewCreated connects a RecyclerView to an adapter and observes
 * friendsLeaderboard, so each new list goes to the adapter and its size to the header. onResume
 * rewrites the header from the latest value, and clicking an item opens another TrophyListActivity
 * for that game.
 */
package com.dranelix.yapsnapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.activities.TrophyListActivity
import com.dranelix.yapsnapp.datatype.PSNGameWithProfile
import com.dranelix.yapsnapp.ui.adapters.LeaderboardListAdapter
import com.dranelix.yapsnapp.viewmodel.TrophyListViewModel

class TrophyLeaderboardFragment : Fragment() {

    private lateinit var viewModel: TrophyListViewModel

    private lateinit var mAdapter: LeaderboardListAdapter

    companion object {
        fun newInstance(): TrophyLeaderboardFragment = TrophyLeaderboardFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_trophy_leaderboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host must be TrophyListActivity or these casts throw; the view model is shared with
        // the activity rather than created here.
        viewModel = (activity as TrophyListActivity).viewModel
        (activity as TrophyListActivity).fab.hide()

        mAdapter = LeaderboardListAdapter(listOf(), this)
        // setHasStableIds throws once the adapter has observers, so it has to run before the
        // adapter is attached below.
        mAdapter.setHasStableIds(true)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.profileLeaderboardRecyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.itemAnimator = DefaultItemAnimator()

        viewModel.friendsLeaderboard.observe(
                viewLifecycleOwner,
                object : Observer<List<PSNGameWithProfile>> {
                    override fun onChanged(profileGames: List<PSNGameWithProfile>) {
                        mAdapter.setData(profileGames)
                        // The header changes only while resumed; otherwise onResume sets it when
                        // the fragment shows. A list of 12 entries gives the header "12".
                        if (isResumed) (requireActivity() as TrophyListActivity).setHeaderValues(profileGames.size.toString(), getString(R.string.trophy_list_header_friends))
                    }

                }
        )

    }

    fun onLeaderboardItemClicked(item: PSNGameWithProfile) {
        val intent = Intent(requireActivity(), TrophyListActivity::class.java)
        // The clicked entry's game id is passed under the extra_game_id key.
        intent.putExtra("extra_game_id", item.game.id)
        startActivity(intent)
    }

    /**
     * Before any data arrives the value is null, and the safe call makes the header text "null".
     */
    override fun onResume() {
        (requireActivity() as TrophyListActivity).setHeaderValues(viewModel.friendsLeaderboard.value?.size.toString(), getString(R.string.trophy_list_header_friends))
        super.onResume()
    }

}
