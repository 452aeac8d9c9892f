/*
 * Shows a ranking chosen by the LEADERBOARD_TYPE extra: either the profiles linked to the current
 * PSN account, or the entries for one game. The first three entries fill three fixed podium slots,
 * each a progress view paired with a trophy details view. Every entry from the fourth on goes into
 * the list below through LeaderBoardListAdapter. In the profile ranking, tapping any entry opens
 * CompareGameListActivity for that profile, or closes the screen when it is the master profile;
 * the game ranking sets no click handlers.
 */
package com.dranelix.yapsnapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.data.GameData;
import com.dranelix.yapsnapp.dao.data.ProfileData;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.list.leaderboard.LeaderBoardListAdapter;
import com.dranelix.yapsnapp.ui.view.LeaderBoardProgressView;
import com.dranelix.yapsnapp.ui.view.LeaderBoardTrophyDetailsView;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardActivity extends YaPSNappActivity {

    /**
     * Value of the LEADERBOARD_TYPE extra that selects the per-game ranking; it is also the value
     * used when the intent carries no extras.
     */
    public static final int LEADERBOARD_TYPE_GAME = 0;
    /**
     * Value of the LEADERBOARD_TYPE extra that selects the ranking of the account's profiles.
     */
    public static final int LEADERBOARD_TYPE_PROFILE = 1;
    /**
     * Any value other than the two constants leaves the screen with neither loader run.
     */
    int mLeaderBoardType = LeaderBoardActivity.LEADERBOARD_TYPE_GAME;
    /**
     * Read from the extras only for the game type, and passed to GameData.loadGames as the game
     * filter.
     */
    String mGameNpwId;
    String mGameName;

    /**
     * Podium slots for ranks 1 to 3; each progress view pairs with the trophy view of the same
     * number, and both always receive the same entry.
     */
    LeaderBoardProgressView mProfile1;
    LeaderBoardProgressView mProfile2;
    LeaderBoardProgressView mProfile3;
    LeaderBoardTrophyDetailsView mTrophy1;
    LeaderBoardTrophyDetailsView mTrophy2;
    LeaderBoardTrophyDetailsView mTrophy3;
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        setUpToolbar();

        mProfile1 = (LeaderBoardProgressView) findViewById(R.id.leaderboardProfile1);
        mProfile2 = (LeaderBoardProgressView) findViewById(R.id.leaderboardProfile2);
        mProfile3 = (LeaderBoardProgressView) findViewById(R.id.leaderboardProfile3);
        mTrophy1 = (LeaderBoardTrophyDetailsView) findViewById(R.id.leaderboardTrophy1);
        mTrophy2 = (LeaderBoardTrophyDetailsView) findViewById(R.id.leaderboardTrophy2);
        mTrophy3 = (LeaderBoardTrophyDetailsView) findViewById(R.id.leaderboardTrophy3);
        mListView = (ListView) findViewById(R.id.leaderboardList);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is missing, so extras without LEADERBOARD_TYPE
            // still fall back to the game ranking.
            mLeaderBoardType = extras.getInt("LEADERBOARD_TYPE");

            if (mLeaderBoardType == LEADERBOARD_TYPE_GAME) {
                mGameNpwId = extras.getString("GAME_NPWID");
                mGameName = extras.getString("GAME_NAME");
            }
        }

        if (mLeaderBoardType == LEADERBOARD_TYPE_GAME) {
            loadLeaderBoardForGames();
        } else if (mLeaderBoardType == LEADERBOARD_TYPE_PROFILE) {
            loadLeaderBoardForProfiles();
        }
    }

    private void loadLeaderBoardForProfiles() {

        // Defaults to true when the preference was never stored; the flag is passed on to
        // ProfileData.loadProfilesForLeaderBoard.
        boolean displayFavorites = PreferenceManager.getBoolean(PreferenceKey.DISPLAY_FAVORITES, true);

        final List<Profile> profileList = ProfileData.loadProfilesForLeaderBoard(YaPSNappApplication.getInstance().getPsnAccount().getId(), displayFavorites);
        setTitle("General");
        // The subtitle counts every loaded profile, the podium ones included.
        getToolbar().setSubtitle(getString(R.string.leaderboard_rank_title, profileList.size()));

        // Slot 1 is filled when there is at least one entry; unlike slots 2 and 3, it is never
        // hidden.
        if (profileList.size() > 0) {
            mProfile1.setProfileData(profileList.get(0));
            mTrophy1.setProfileData(profileList.get(0));
        }
        // Slots 2 and 3 are made INVISIBLE rather than GONE when there are too few entries, so
        // they keep their place in the layout; with 2 profiles only slot 3 is hidden.
        if (profileList.size() > 1) {
            mProfile2.setProfileData(profileList.get(1));
            mTrophy2.setProfileData(profileList.get(1));
        } else {
            mProfile2.setVisibility(View.INVISIBLE);
            mTrophy2.setVisibility(View.INVISIBLE);
        }
        if (profileList.size() > 2) {
            mProfile3.setProfileData(profileList.get(2));
            mTrophy3.setProfileData(profileList.get(2));
        } else {
            mProfile3.setVisibility(View.INVISIBLE);
            mTrophy3.setVisibility(View.INVISIBLE);
        }
        // Entries from index 3 on go into the list. For example, 5 profiles put indices 3 and 4 in
        // the list as its rows 0 and 1. With 3 or fewer entries no adapter is set and the list
        // stays empty.
        if (profileList.size() > 3) {

            List<Profile> list = new ArrayList<>();
            for (int i = 3; i < profileList.size(); i++) {
                list.add(profileList.get(i));
            }
            mListView.setAdapter(new LeaderBoardListAdapter(this, list));
        }

        // Each slot's listener reads the profile back from its view at click time, so it follows
        // whatever setProfileData stored.
        mProfile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompareGameListActivity(mProfile1.getProfile());
            }
        });

        mProfile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompareGameListActivity(mProfile2.getProfile());
            }
        });

        mProfile3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompareGameListActivity(mProfile3.getProfile());
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter holds only the entries after the podium, so position i is looked up
                // in the adapter, not in profileList.
                openCompareGameListActivity((Profile) adapterView.getAdapter().getItem(i));
            }
        });
    }

    /**
     * Opens the game comparison for a non-master profile, passing its id as COMPARE_PROFILE_ID;
     * for the master profile the screen just closes instead.
     */
    private void openCompareGameListActivity(Profile p) {
        if (p.getIsMasterProfile()) {
            finish();
        } else {
            Intent gamesList = new Intent(LeaderBoardActivity.this, CompareGameListActivity.class);
            gamesList.putExtra("COMPARE_PROFILE_ID", p.getId());
            startActivity(gamesList);
            overridePendingTransition(R.anim.transition_from_right_in, R.anim.transition_from_right_out);
        }
    }

    private void loadLeaderBoardForGames() {
        // Index 0 of this list fills slot 1, index 1 slot 2 and so on, so the list order is the
        // displayed rank.
        final List<Game> idList =
                GameData.loadGames(YaPSNappApplication.getInstance().getPsnAccount().getId(), mGameNpwId);

        // The title is the GAME_NAME extra, so it is null when that extra was not supplied.
        setTitle(mGameName);
        getToolbar().setSubtitle(getString(R.string.leaderboard_rank_title, idList.size()));
        if (idList.size() > 0) {
            mProfile1.setGameData(idList.get(0));
            mTrophy1.setGameData(idList.get(0));
        }
        if (idList.size() > 1) {
            mProfile2.setGameData(idList.get(1));
            mTrophy2.setGameData(idList.get(1));
        } else {
            mProfile2.setVisibility(View.INVISIBLE);
            mTrophy2.setVisibility(View.INVISIBLE);
        }
        if (idList.size() > 2) {
            mProfile3.setGameData(idList.get(2));
            mTrophy3.setGameData(idList.get(2));
        } else {
            mProfile3.setVisibility(View.INVISIBLE);
            mTrophy3.setVisibility(View.INVISIBLE);
        }
        // Same split between podium and list as the profile ranking, but no click listeners are
        // attached in this mode.
        if (idList.size() > 3) {

            List<Game> list = new ArrayList<>();
            for (int i = 3; i < idList.size(); i++) {
                list.add(idList.get(i));
            }
            mListView.setAdapter(new LeaderBoardListAdapter(this, list));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No enter animation is used; the closing screen slides down.
        overridePendingTransition(0, R.anim.slide_to_bottom);
        finish();
    }
}
