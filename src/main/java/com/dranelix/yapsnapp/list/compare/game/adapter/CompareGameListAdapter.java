/*
 * Feeds a list view that compares the local player's games with a friend's, one row per game. Each
 * CompareGameItem may carry a Game for the local player, one for the friend, or both. getView
 * binds both sides, the title, the cover image and up to three platform labels, and puts a
 * placeholder character on a missing side. The full list lives in items and the displayed subset
 * in fitems. setItems replaces both and reruns the filter, which picks rows by ownership mode and
 * platform, sorts them by currentSort and publishes them back into fitems and the adapter's own
 * list.
 */
package com.dranelix.yapsnapp.list.compare.game.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranelix.yapsnapp.Constants;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.adapter.ISortableAdapter;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.list.compare.game.CompareGameItem;
import com.dranelix.yapsnapp.list.compare.game.CompareGameItemComparator;
import com.dranelix.yapsnapp.ui.HoloCircularProgressBar;
import com.dranelix.yapsnapp.ui.RoundedTransformation;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompareGameListAdapter extends ArrayAdapter<CompareGameItem> implements Filterable, ISortableAdapter {
    private Context mContext;
    private Filter filter;

    /**
     * Every game handed to the adapter. Each filter pass starts from a fresh copy of this list and
     * does not change it.
     */
    private ArrayList<CompareGameItem> items;
    /**
     * The filtered and sorted rows actually displayed. getCount and getView index into this list,
     * so list positions refer to it rather than to items.
     */
    private ArrayList<CompareGameItem> fitems;
    private LayoutInflater mLayoutInflater;

    /**
     * Sort key passed to CompareGameItemComparator, one of the ORDER_ constants. Changing it has
     * no visible effect until the filter runs again.
     */
    private int currentSort = ORDER_LAST_PLAYED;
    /**
     * Ownership mode used when the filter is called with a null constraint. A non-null constraint
     * replaces it for that pass only.
     */
    private String currentFilter = FILTER_FRIEND_GAMES;
    /**
     * Either FILTER_PLATFORM_ALL or a platform code matched as a substring of each item's source.
     * For example, PS3 keeps a game whose source is PS3,PSVITA.
     */
    private String currentPlatformFilter = FILTER_PLATFORM_ALL;

    // Appearance related attributes
    private int platinumProgress;
    /**
     * Bar colour for games with no platinum and below 100 percent. It comes from a theme
     * attribute, so it follows the active theme, unlike the fixed trophy colours.
     */
    private int defaultProgress;
    private int goldProgress;
    private int silverProgress;
    private int bronzeProgress;
    private int rowBackground;
    private int rowBackgroundHidden;
    /**
     * Prefix placed directly before the formatted last-update date of the friend's game, with no
     * separator added between them.
     */
    private String playedOnLbl;

    public static final int ORDER_LAST_PLAYED = 0;
    public static final int ORDER_NB_TROPHIES = 1;
    public static final int ORDER_NAME = 2;
    public static final int ORDER_PROGRESS = 3;

    /**
     * Any platform value other than this one is matched against item sources, so the three codes
     * below must match the text used in those sources.
     */
    public static final String FILTER_PLATFORM_ALL = "FILTER_PLATFORM_ALL";

    public static final String FILTER_PLATFORM_PS4 = "PS4";
    public static final String FILTER_PLATFORM_PS3 = "PS3";
    public static final String FILTER_PLATFORM_PSVITA = "PSVITA";

    /**
     * Ownership modes compared by equals against the filter's search string: all games, games the
     * local player has, games the friend has, and games both have.
     */
    public static final String FILTER_ALL_GAMES = "FILTER_ALL_GAMES";

    public static final String FILTER_MY_GAMES = "FILTER_MY_GAMES";

    public static final String FILTER_FRIEND_GAMES = "FILTER_FRIEND_GAMES";

    public static final String FILTER_VS_GAMES = "FILTER_VS_GAMES";

    /**
     * Takes two independent copies so that filtering can replace fitems without touching the
     * master list. Colours and the label are read from the context once here and reused for every
     * row bind.
     */
    public CompareGameListAdapter(Context context, List<CompareGameItem> items) {
        super(context, 0, items);
        this.mContext = context;

        this.items = new ArrayList<>(items);
        this.fitems = new ArrayList<>(items);

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        platinumProgress     = ContextCompat.getColor(mContext, R.color.progress_bar_blue);
        defaultProgress      = ThemeUtils.getThemeAttrColor(mContext, R.attr.progressColorDefault);
        goldProgress         = ContextCompat.getColor(mContext, R.color.progress_bar_gold);
        silverProgress       = ContextCompat.getColor(mContext, R.color.progress_bar_silver);
        bronzeProgress       = ContextCompat.getColor(mContext, R.color.progress_bar_bronze);
        rowBackground        = ThemeUtils.getThemeAttrColor(mContext, R.attr.rowBackground);
        rowBackgroundHidden  = ThemeUtils.getThemeAttrColor(mContext, R.attr.rowBackgroundHidden);

        playedOnLbl          = mContext.getString(R.string.time_played_on);
    }

    public void setItems(List<CompareGameItem> items) {
        this.items = new ArrayList<>(items);
        this.fitems = new ArrayList<>(items);

        // Filtering runs asynchronously: performFiltering executes on a worker thread and
        // publishResults on the UI thread. Until the results arrive, fitems holds the unfiltered
        // copy made above. A null constraint makes the pass use currentFilter.
        getFilter().filter(null);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Size of the filtered list, so the list view only asks for positions that fitems holds.
        return fitems.size();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused through a ViewHolder stored as the view's tag. Every branch below sets
        // visibility both ways so that a recycled row does not keep state from the game it showed
        // before.
        CompareGameItem item = fitems.get(position);

        ViewHolder holder;
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.activity_compare_game_list_item, null);

            holder = new ViewHolder();
            holder.myGame            = new GameProgressHolder();
            // Both progress columns use the same inner ids, so each lookup first narrows to its
            // own container to tell the player's column from the friend's.
            holder.myGame.levelProgressBar = convertView.findViewById(R.id.gameProgressLayout).findViewById(R.id.gameLevelProgressBar);
            holder.myGame.progressPercentSign = convertView.findViewById(R.id.gameProgressLayout).findViewById(R.id.gameTxtPercent);
            holder.myGame.progress = convertView.findViewById(R.id.gameProgressLayout).findViewById(R.id.gameTxtProgress);
            holder.myGame.platinumTrophy = convertView.findViewById(R.id.gameProgressLayout).findViewById(R.id.gameItemImgPlatinum);
            // mutate gives this view its own drawable state, so a colour filter applied later to
            // one row's trophy does not tint the same drawable resource elsewhere.
            holder.myGame.platinumTrophy.getDrawable().mutate();

            holder.friendGame            = new GameProgressHolder();
            holder.friendGame.levelProgressBar = convertView.findViewById(R.id.friendGameProgressLayout).findViewById(R.id.gameLevelProgressBar);
            holder.friendGame.progressPercentSign = convertView.findViewById(R.id.friendGameProgressLayout).findViewById(R.id.gameTxtPercent);
            holder.friendGame.progress = convertView.findViewById(R.id.friendGameProgressLayout).findViewById(R.id.gameTxtProgress);
            holder.friendGame.platinumTrophy = convertView.findViewById(R.id.friendGameProgressLayout).findViewById(R.id.gameItemImgPlatinum);
            holder.friendGame.platinumTrophy.getDrawable().mutate();

            holder.name              = convertView.findViewById(R.id.gameTxtName);
            holder.avatar            = convertView.findViewById(R.id.gameItemImgAvatar);

            holder.lastSeen          = convertView.findViewById(R.id.gameTxtSubtitle);
            holder.lastSeenIcon      = convertView.findViewById(R.id.gameTxtSubtitleIcon);
            holder.platform          = convertView.findViewById(R.id.gameTxtPlatform);
            holder.platform2         = convertView.findViewById(R.id.gameTxtPlatform2);
            holder.platform3         = convertView.findViewById(R.id.gameTxtPlatform3);

            holder.gameTxtProgressBackground = convertView.findViewById(R.id.gameTxtProgressBackground);
            holder.gameTxtProgressBackgroundPercent = convertView.findViewById(R.id.gameTxtProgressBackgroundPercent);

            holder.newRibbon         = convertView.findViewById(R.id.gameItemImgViewNewRibbon);
            holder.newTrophies       = convertView.findViewById(R.id.gameItemTxtViewNewTrophies);

            // Badge and ribbon start hidden; binding shows them only when the friend's game has
            // new trophies.
            holder.newRibbon.setVisibility(View.INVISIBLE);
            holder.newTrophies.setVisibility(View.INVISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The cover image is loaded, resized to the game size constants, rounded, and shown with a
        // placeholder while loading.
        RequestCreator rc = Picasso.get().load(item.getImage())
                .resize(Constants.IMAGE_RESIZE_GAME_WIDTH, Constants.IMAGE_RESIZE_GAME_HEIGHT);

        rc.transform(new RoundedTransformation(Constants.IMAGE_ROUNDING_DEFAULT, 0))
                .placeholder(R.drawable.game_placeholder)
                .into(holder.avatar);

        prepareGamePlatform(item.getSource(), holder.platform, holder.platform2, holder.platform3);

        holder.name.setText(item.getTitle());

        // The large background percentage appears only for friend games that are complete, either
        // through a platinum or by reaching exactly 100.
        if(item.getFriendGame() != null && (item.getFriendGame().getTrophyPlatinum() > 0 || item.getFriendGame().getProgress() == 100)) {
            holder.gameTxtProgressBackground.setVisibility(View.VISIBLE);
            holder.gameTxtProgressBackgroundPercent.setVisibility(View.VISIBLE);

            String progString = "" + item.getFriendGame().getProgress();
            holder.gameTxtProgressBackground.setText(progString);
        } else {
            holder.gameTxtProgressBackground.setVisibility(View.INVISIBLE);
            holder.gameTxtProgressBackgroundPercent.setVisibility(View.INVISIBLE);
        }

        if(item.getFriendGame() != null) {
            // The formatted last-update date is appended straight after the label.
            holder.lastSeen.setText(playedOnLbl + DateUtils.format(item.getFriendGame().getLastUpdate()));
            holder.lastSeen.setVisibility(View.VISIBLE);
            holder.lastSeenIcon.setVisibility(View.VISIBLE);

            HoloCircularProgressBar circularProgressBar = (HoloCircularProgressBar) holder.friendGame.levelProgressBar;

            // Progress is a whole percentage, while the circular bar takes a fraction, so 73
            // becomes 0.73f.
            circularProgressBar.setProgress((float) item.getFriendGame().getProgress() / (float)100);
            holder.friendGame.levelProgressBar.setVisibility(View.VISIBLE);

            holder.friendGame.progress.setText("" + item.getFriendGame().getProgress());

            boolean behind = false;

            // behind is true when the friend's progress is below the local player's, for example
            // friend 40 against 65.
            if(item.getMyGame() != null
            && item.getFriendGame().getProgress() < item.getMyGame().getProgress()) {
                behind = true;
            }

            // Picks the trophy icon, bar colour and number visibility for the friend's column, and
            // may hide the text set just above.
            prepareGameProgressLayout(holder.friendGame, item.getFriendGame(), behind);

            // The new-trophy badge and ribbon reflect only the friend's game; the local column has
            // no such badge.
            if(item.getFriendGame().getTrophyNew() > 0) {
                holder.newTrophies.setText(item.getFriendGame().getTrophyNew().toString());
                holder.newTrophies.setVisibility(View.VISIBLE);
                holder.newRibbon.setVisibility(View.VISIBLE);
            } else {
                holder.newTrophies.setVisibility(View.INVISIBLE);
                holder.newRibbon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.lastSeen.setVisibility(View.INVISIBLE);
            holder.friendGame.levelProgressBar.setVisibility(View.INVISIBLE);
            holder.friendGame.platinumTrophy.setVisibility(View.INVISIBLE);
            // With no friend game, the number slot shows the single character built from code
            // point 8226, and every friend-specific extra is hidden.
            holder.friendGame.progress.setText(fromCharCode(8226));
            holder.friendGame.progress.setVisibility(View.VISIBLE);
            holder.friendGame.progressPercentSign.setVisibility(View.INVISIBLE);
            holder.lastSeenIcon.setVisibility(View.INVISIBLE);
            holder.newTrophies.setVisibility(View.INVISIBLE);
            holder.newRibbon.setVisibility(View.INVISIBLE);
        }

        if(item.getMyGame() != null) {
            HoloCircularProgressBar circularProgressBar = (HoloCircularProgressBar) holder.myGame.levelProgressBar;

            circularProgressBar.setProgress((float) item.getMyGame().getProgress() / (float)100);
            holder.myGame.levelProgressBar.setVisibility(View.VISIBLE);

            holder.myGame.progress.setText("" + item.getMyGame().getProgress());

            boolean behind = false;

            // This is the mirror test of the friend's column: behind is true when the friend's
            // progress is higher than the local player's.
            if(item.getFriendGame() != null
            && item.getFriendGame().getProgress() > item.getMyGame().getProgress()) {
                behind = true;
            }

            prepareGameProgressLayout(holder.myGame, item.getMyGame(), behind);
        } else {
            holder.myGame.levelProgressBar.setVisibility(View.INVISIBLE);
            holder.myGame.platinumTrophy.setVisibility(View.INVISIBLE);
            // The same placeholder character as the friend's column marks a game the local player
            // does not have.
            holder.myGame.progress.setText(fromCharCode(8226));
            holder.myGame.progress.setVisibility(View.VISIBLE);
            holder.myGame.progressPercentSign.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Builds a string from the Unicode code points in apparently; used above for the empty-column
     * marker.
     */
    public static String fromCharCode(int... apparently) {
        return new String(apparently, 0, apparently.length);
    }

    private void prepareGamePlatform(String source, TextView platform1, TextView platform2, TextView platform3) {
        // source holds one platform, or several joined by commas. Up to three are shown, and
        // unused labels are set GONE so they take no space. For example, PS4,PSVITA fills two
        // labels and hides the third.
        if(source.contains(",")) {
            String[] platforms = source.split(",");

            platform1.setText(platforms[0]);
            platform2.setText(platforms[1]);
            platform2.setVisibility(View.VISIBLE);

            if(platforms.length > 2) {
                platform3.setText(platforms[2]);
                platform3.setVisibility(View.VISIBLE);
            } else {
                platform3.setVisibility(View.GONE);
            }
        } else {
            platform1.setText(source);
            platform2.setVisibility(View.GONE);
            platform3.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one of three exclusive states. A platinum shows the platinum icon with the platinum
     * bar colour. Exactly 100 without a platinum shows the white trophy icon, tinted by the
     * highest grade present, checked gold, then silver, then bronze. Anything else shows the
     * number and percent sign in the theme colour. In the first two states the numeric text is
     * hidden so the icon takes its place.
     */
    private void prepareGameProgressLayout(GameProgressHolder holder, Game game, boolean behind) {
        if(game.getTrophyPlatinum() > 0) {
            ((HoloCircularProgressBar)holder.levelProgressBar).setProgressColor(platinumProgress);
            Picasso.get().load(R.drawable.ico_trophy_platinum)
                    .into(holder.platinumTrophy);

            holder.platinumTrophy.setVisibility(View.VISIBLE);
            // The same ImageView serves both icon states, so the tint left by the 100 percent
            // branch is cleared before the platinum icon is shown.
            holder.platinumTrophy.setColorFilter(null);
            holder.progress.setVisibility(View.INVISIBLE);
            holder.progressPercentSign.setVisibility(View.INVISIBLE);
        } else if(game.getProgress() == 100) {
            Picasso.get().load(R.drawable.ic_trophy_white_24dp)
                    .into(holder.platinumTrophy);

            // Only the first grade found with a count above zero picks both the bar colour and the
            // icon tint.
            if(game.getTrophyGold() > 0) {
                ((HoloCircularProgressBar)holder.levelProgressBar).setProgressColor(goldProgress);
                holder.platinumTrophy.setColorFilter(goldProgress);
            } else if(game.getTrophySilver() > 0) {
                ((HoloCircularProgressBar)holder.levelProgressBar).setProgressColor(silverProgress);
                holder.platinumTrophy.setColorFilter(silverProgress);
            } else if(game.getTrophyBronze() > 0) {
                ((HoloCircularProgressBar)holder.levelProgressBar).setProgressColor(bronzeProgress);
                holder.platinumTrophy.setColorFilter(bronzeProgress);
            }

            holder.platinumTrophy.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.INVISIBLE);
            holder.progressPercentSign.setVisibility(View.INVISIBLE);
        } else {
            ((HoloCircularProgressBar)holder.levelProgressBar).setProgressColor(defaultProgress);
            holder.platinumTrophy.setVisibility(View.INVISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progressPercentSign.setVisibility(View.VISIBLE);
            holder.progress.setText(""+game.getProgress());
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first use and kept, so every later call reuses the same Filter instance.
        if(filter == null) {
            filter = new CompareGameFilter();
        }
        return filter;
    }

    public int getCurrentSort() {
        return currentSort;
    }

    @Override
    public void setCurrentSort(int currentSort) {
        this.currentSort = currentSort;
    }

    public String getCurrentFilter() {
        return currentFilter;
    }

    @Override
    public void setCurrentFilter(String currentFilter) {
        this.currentFilter = currentFilter;
    }

    public String getCurrentPlatformFilter() {
        return currentPlatformFilter;
    }

    @Override
    public void setCurrentPlatformFilter(String currentPlatformFilter) {
        this.currentPlatformFilter = currentPlatformFilter;
    }

    public boolean hasActiveFilter() {
        // True when either setting differs from its default, platform all and friend games. The
        // sort order plays no part.
        return !FILTER_PLATFORM_ALL.equals(currentPlatformFilter) || !FILTER_FRIEND_GAMES.equals(currentFilter);
    }

    private class CompareGameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // searchStr starts as the adapter's stored mode and is replaced by any explicit
            // constraint, so filter(null) reapplies the stored mode.
            String searchStr = currentFilter;
            Boolean platformFilter = !FILTER_PLATFORM_ALL.equals(currentPlatformFilter);

            if(constraint != null) {
                searchStr = constraint.toString();
            }

            // Works on a snapshot of items, because this runs on a worker thread. Each pass builds
            // a new result list.
            ArrayList<CompareGameItem> gamesRef = new ArrayList<>(items);
            ArrayList<CompareGameItem> games = new ArrayList<>();

            // Each mode keeps items whose required sides are non-null. When a platform is chosen,
            // it then keeps only those whose source contains that code. For example, VS mode with
            // platform PS3 keeps an item only if both games exist and its source contains PS3.
            if(searchStr != null && searchStr.length() != 0) {
                if(FILTER_ALL_GAMES.equals(searchStr)) {
                    for(int i = 0, n = gamesRef.size(); i < n; i++) {
                        if (!platformFilter) {
                            games.add(gamesRef.get(i));
                        } else if (platformFilter
                                && gamesRef.get(i).getSource().contains(currentPlatformFilter)) {
                            games.add(gamesRef.get(i));
                        }
                    }
                } else if(FILTER_FRIEND_GAMES.equals(searchStr)) {
                    for(int i = 0, n = gamesRef.size(); i < n; i++) {
                        if(gamesRef.get(i).getFriendGame() != null) {
                            if(!platformFilter) {
                                games.add(gamesRef.get(i));
                            } else if(platformFilter
                                    && gamesRef.get(i).getSource().contains(currentPlatformFilter)) {
                                games.add(gamesRef.get(i));
                            }
                        }
                    }
                } else if(FILTER_MY_GAMES.equals(searchStr)) {
                    for(int i = 0, n = gamesRef.size(); i < n; i++) {
                        if(gamesRef.get(i).getMyGame() != null) {
                            if(!platformFilter) {
                                games.add(gamesRef.get(i));
                            } else if(platformFilter
                                    && gamesRef.get(i).getSource().contains(currentPlatformFilter)) {
                                games.add(gamesRef.get(i));
                            }
                        }
                    }
                } else if(FILTER_VS_GAMES.equals(searchStr)) {
                    for(int i = 0, n = gamesRef.size(); i < n; i++) {
                        CompareGameItem gs = gamesRef.get(i);

                        if(gs.getMyGame() != null &&
                                gs.getFriendGame() != null) {
                            if(!platformFilter) {
                                games.add(gamesRef.get(i));
                            } else if(platformFilter
                                    && gamesRef.get(i).getSource().contains(currentPlatformFilter)) {
                                games.add(gamesRef.get(i));
                            }
                        }
                    }
                }
            } else {
                results.values = gamesRef;
                results.count = gamesRef.size();
            }

            // Sorting happens here on the worker thread. The comparator receives both the sort key
            // and the mode string.
            Collections.sort(games, new CompareGameItemComparator(currentSort, searchStr));

            results.values = games;
            results.count = games.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // results.values holds the ArrayList built in performFiltering, which is what this
            // cast relies on.
            fitems = (ArrayList<CompareGameItem>) results.values;

            notifyDataSetChanged();
            // The adapter's own backing list is rebuilt to match fitems. This keeps ArrayAdapter
            // methods such as getItem and getPosition in step with what getView shows.
            clear();

            for (int i = 0, l = fitems.size(); i < l; i++) {
                CompareGameItem g = fitems.get(i);
                add(g);
            }
        }
    }

    /**
     * Views of one row, looked up once when the row is inflated and reused on every later bind.
     */
    public static class ViewHolder {
        private GameProgressHolder myGame;
        private GameProgressHolder friendGame;
        private TextView name;
        private ImageView avatar;

        private TextView lastSeen;
        private ImageView lastSeenIcon;
        private TextView platform;
        private TextView platform2;
        private TextView platform3;

        private TextView gameTxtProgressBackground;
        private TextView gameTxtProgressBackgroundPercent;

        private ImageView newRibbon;
        private TextView newTrophies;
    }

    /**
     * Views of one progress column. Each row has two instances, one per player, filled from the
     * same inner layout ids.
     */
    public static class GameProgressHolder {
        private View levelProgressBar;
        private TextView progress;
        private TextView progressPercentSign;
        private ImageView platinumTrophy;
    }
}
