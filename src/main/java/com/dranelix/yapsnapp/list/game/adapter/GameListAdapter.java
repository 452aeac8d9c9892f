/*
 * Adapts a list of Game objects for an Android list view while keeping two lists: items holds
 * every game, and fitems holds the filtered, sorted subset that getCount, getItem and getView
 * read. The sort and platform setters only record values, so callers must then run
 * getFilter().filter(...) for GameFilter to rebuild fitems from items and publish it back on the
 * UI thread. getView reuses rows through ViewHolder and binds image, title, date, progress ring,
 * trophy badge, platforms and the new-trophy ribbon. Colors are read once in the constructor from
 * resources and the current theme.
 */
package com.dranelix.yapsnapp.list.game.adapter;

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
import com.dranelix.yapsnapp.list.game.GameComparator;
import com.dranelix.yapsnapp.ui.HoloCircularProgressBar;
import com.dranelix.yapsnapp.ui.RoundedTransformation;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List adapter for games.
 */
public class GameListAdapter extends ArrayAdapter<Game> implements Filterable, ISortableAdapter {

    public static final int VIEW_TYPE_SECTION = 0;
    public static final int VIEW_TYPE_TASK = 1;
    public static final int VIEW_TYPE_TITLE = 2;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows currently displayed; replaced whenever the filter publishes results.
     */
    private ArrayList<Game> fitems;
    /**
     * Complete, unfiltered list; each filter run starts from a copy of it.
     */
    private ArrayList<Game> items;
    private Filter filter;
    /**
     * Key handed to GameComparator; 0 orders by play order.
     */
    private int currentSort = 0;
    /**
     * The value FILTER_PLATFORM_ALL turns platform filtering off; any other value is matched as a
     * substring of each game's source.
     */
    private String currentPlatformFilter = "FILTER_PLATFORM_ALL";

    /**
     * Ring colors cached here so row binding does no resource lookups.
     */
    private int platinumProgress;
    private int defaultProgress;
    private int goldProgress;
    private int silverProgress;
    private int bronzeProgress;

    private int rowBackground;
    private int rowBackgroundHidden;

    /**
     * Both lists are fresh copies, so filtering fitems never changes items or the caller's list.
     */
    public GameListAdapter(Context context, List<Game> objects) {
        super(context, 0, objects);
        mContext = context;
        items = new ArrayList<Game>(objects);
        fitems = new ArrayList<Game>(objects);

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Load color
        platinumProgress = ContextCompat.getColor(mContext, R.color.progress_bar_blue);
        // Unlike the fixed trophy colors, the default ring color comes from a theme attribute and
        // so follows the active theme.
        defaultProgress = ThemeUtils.getThemeAttrColor(mContext, R.attr.progressColorDefault);
        goldProgress = ContextCompat.getColor(mContext, R.color.progress_bar_gold);
        silverProgress = ContextCompat.getColor(mContext, R.color.progress_bar_silver);
        bronzeProgress = ContextCompat.getColor(mContext, R.color.progress_bar_bronze);

        // Load theme
        rowBackground = ThemeUtils.getThemeAttrColor(mContext, R.attr.rowBackground);
        rowBackgroundHidden = ThemeUtils.getThemeAttrColor(mContext, R.attr.rowBackgroundHidden);
    }

    /**
     * Resets both lists to the new data, dropping any earlier filtering and sorting until the
     * filter runs again.
     */
    public final void setItems(List<Game> data) {
        items = new ArrayList<Game>(data);
        fitems = new ArrayList<Game>(data);
        notifyDataSetChanged();
    }

    /**
     * Count and items come from fitems, not from ArrayAdapter's own list, so only filtered rows
     * are shown.
     */
    @Override
    public final int getCount() {
        return fitems.size();
    }

    @Override
    public Game getItem(int position) {
        return fitems.get(position);
    }

    /**
     * The ring value is progress divided by 100, so a progress of 75 is drawn as 0.75 of the
     * circle.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final Game item = fitems.get(position);
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.fragment_game_list_item, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();

            holder.progressPercentSign = (TextView) convertView.findViewById(R.id.gameTxtPercent);
            holder.name = (TextView) convertView.findViewById(R.id.gameTxtName);
            holder.avatar = (ImageView) convertView.findViewById(R.id.gameItemImgAvatar);
            holder.lastSeen = (TextView) convertView.findViewById(R.id.gameTxtSubtitle);
            holder.progress = (TextView) convertView.findViewById(R.id.gameTxtProgress);
            holder.platform = (TextView) convertView.findViewById(R.id.gameTxtPlatform);
            holder.platform2 = (TextView) convertView.findViewById(R.id.gameTxtPlatform2);
            holder.platform3 = (TextView) convertView.findViewById(R.id.gameTxtPlatform3);
            holder.levelProgress = convertView.findViewById(R.id.gameLevelProgressBar);
            holder.platinumTrophy = (ImageView) convertView.findViewById(R.id.gameItemImgPlatinum);

            holder.gameTxtProgressBackground = (TextView) convertView.findViewById(R.id.gameTxtProgressBackground);
            holder.gameTxtProgressBackgroundPercent = (TextView) convertView.findViewById(R.id.gameTxtProgressBackgroundPercent);

            // Special item for new trophies.
            holder.newRibbon = (ImageView) convertView.findViewById(R.id.gameItemImgViewNewRibbon);
            holder.newTrophies = (TextView) convertView.findViewById(R.id.gameItemTxtViewNewTrophies);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        // Background is set on every bind because a recycled row may still carry the other color.
        if (item.getIsConfidential()) {
            convertView.setBackgroundColor(rowBackgroundHidden);
        } else {
            convertView.setBackgroundColor(rowBackground);
        }
        // Must run for every bind, since a recycled row keeps the badge and label visibility of
        // the game it showed before.
        prepareGameProgressLayout(holder, item, false);

        // Update the TextView and ImageView
        Picasso.get()
                .load(item.getImage())
                .resize(Constants.IMAGE_RESIZE_GAME_WIDTH, Constants.IMAGE_RESIZE_GAME_HEIGHT)
                .transform(
                        new RoundedTransformation(Constants.IMAGE_ROUNDING_DEFAULT.intValue(), 0))
                .placeholder(R.drawable.game_placeholder)
                .into(holder.avatar);
        holder.name.setText(item.getTitle());
        // The label and the formatted date are joined with no separator added here.
        holder.lastSeen.setText(mContext.getString(R.string.time_played_on) + DateUtils.format(item.getLastUpdate()));
        // Update the progress bar
        ((HoloCircularProgressBar) holder.levelProgress).setProgress(item.getProgress() / 100f);
        // Also for progress text
        holder.progress.setText("" + item.getProgress());

        // The source string can list several platforms separated by commas.
        prepareGamePlatform(item.getSource(), holder.platform, holder.platform2, holder.platform3);

        // Update the new Trophies information
        if (item.getTrophyNew() != null && item.getTrophyNew() > 0) {
            // A null or zero count hides both the count and the ribbon; INVISIBLE keeps their
            // space, so the row layout does not shift.
            holder.newTrophies.setText(item.getTrophyNew().toString());
            holder.newTrophies.setVisibility(View.VISIBLE);
            holder.newRibbon.setVisibility(View.VISIBLE);
        } else {
            holder.newTrophies.setVisibility(View.INVISIBLE);
            holder.newRibbon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Prepare the platform views for one game.
     *
     * @param source      String with the comma separated platform.
     * @param tv_platform TextView for first platform.
     * @param tv_sep1     TextView for second platform.
     * @param tv_sep2     TextView for third platform.
     */
    private void prepareGamePlatform(String source, TextView tv_platform, TextView tv_sep1,
                                     TextView tv_sep2) {
        // Splits on commas and fills up to three labels, e.g. "PS4,PS5" shows PS4 and PS5 and
        // hides the third; platforms past the third are not shown. Without a comma, the whole
        // string goes to the first label and the other two are GONE.
        if (source.contains(",")) {
            String[] platforms = source.split(",");
            tv_platform.setText(platforms[0]);
            tv_sep1.setText(platforms[1]);
            tv_sep1.setVisibility(View.VISIBLE);
            if (platforms.length > 2) {
                tv_sep2.setText(platforms[2]);
                tv_sep2.setVisibility(View.VISIBLE);
            } else {
                tv_sep2.setVisibility(View.GONE);
            }
        } else {
            tv_platform.setText(source);
            tv_sep1.setVisibility(View.GONE);
            tv_sep2.setVisibility(View.GONE);
        }
    }

    /**
     * Handle the display of the progress trophy. Action depends on cases:
     * - platinum: display a specific trophy image and progress color.
     * - gold, silver, bronze: display a specific trophy image.
     * - no platinum and no 100%: display the percent
     */
    private void prepareGameProgressLayout(ViewHolder holder, Game game, boolean recentlyPlayed) {
        // Branches are checked in order: platinum wins even at 100%; otherwise a 100% game shows
        // gold, silver or bronze by the first nonzero count, so gold 0, silver 2, bronze 10 gives
        // silver; below 100% without platinum, the plain percent is shown.
        if (game.getTrophyPlatinum() > 0) {
            ((HoloCircularProgressBar) holder.levelProgress).setProgressColor(platinumProgress);
            Picasso.get()
                    .load(R.drawable.ico_trophy_platinum)
                    .into(holder.platinumTrophy);
            holder.platinumTrophy.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.INVISIBLE);
            holder.progressPercentSign.setVisibility(View.INVISIBLE);

            holder.gameTxtProgressBackground.setVisibility(View.VISIBLE);
            holder.gameTxtProgressBackgroundPercent.setVisibility(View.VISIBLE);
            // For platinum games the number moves to the background text, since the normal
            // progress label is hidden.
            holder.gameTxtProgressBackground.setText(String.valueOf(game.getProgress()));
        } else if (game.getProgress() == 100) {
            // Change the trophy displayed following color.
            if (game.getTrophyGold() > 0) {
                ((HoloCircularProgressBar) holder.levelProgress).setProgressColor(goldProgress);
                Picasso.get()
                        .load(R.drawable.ico_trophy_gold)
                        .into(holder.platinumTrophy);
            } else if (game.getTrophySilver() > 0) {
                ((HoloCircularProgressBar) holder.levelProgress).setProgressColor(silverProgress);
                Picasso.get()
                        .load(R.drawable.ico_trophy_silver)
                        .into(holder.platinumTrophy);
            } else if (game.getTrophyBronze() > 0) {
                ((HoloCircularProgressBar) holder.levelProgress).setProgressColor(bronzeProgress);
                Picasso.get()
                        .load(R.drawable.ico_trophy_bronze)
                        .into(holder.platinumTrophy);
            } else {
                ((HoloCircularProgressBar) holder.levelProgress).setProgressColor(defaultProgress);
                // Cancelling any pending load before clearing stops a request made for a game this
                // view showed before from filling the image later.
                Picasso.get().cancelRequest(holder.platinumTrophy);
                holder.platinumTrophy.setImageDrawable(null);
            }
            // Stays visible even when the image was just cleared, which leaves an empty badge.
            holder.platinumTrophy.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.INVISIBLE);
            holder.progressPercentSign.setVisibility(View.INVISIBLE);

            holder.gameTxtProgressBackground.setVisibility(View.INVISIBLE);
            holder.gameTxtProgressBackgroundPercent.setVisibility(View.INVISIBLE);
        } else {
            ((HoloCircularProgressBar) holder.levelProgress).setProgressColor(defaultProgress);
            // Under 100% with no platinum: the badge is hidden, and the number and percent sign
            // are shown.
            holder.platinumTrophy.setVisibility(View.INVISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progressPercentSign.setVisibility(View.VISIBLE);
            holder.progress.setText("" + game.getProgress());

            holder.gameTxtProgressBackground.setVisibility(View.INVISIBLE);
            holder.gameTxtProgressBackgroundPercent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final Filter getFilter() {
        // Created on first request and reused afterwards, so it always reads the adapter's current
        // sort and platform fields.
        if (filter == null) {
            filter = new GameFilter();
        }

        return filter;
    }

    public int getCurrentSort() {
        return currentSort;
    }

    public String getCurrentPlatformFilter() {
        return currentPlatformFilter;
    }

    /**
     * Takes effect only on the next filter run.
     */
    @Override
    public final void setCurrentSort(int currentSort) {
        this.currentSort = currentSort;
    }

    @Override
    public void setCurrentFilter(String currentFilter) {

    }

    @Override
    public final void setCurrentPlatformFilter(String currentPlatformFilter) {
        this.currentPlatformFilter = currentPlatformFilter;
    }

    /**
     * Return true if platform filter is active (other than "FILTER_PLATFORM_ALL")
     *
     * @return true if a platform filter is active
     */
    public final boolean hasActiveFilter() {
        return !"FILTER_PLATFORM_ALL".equals(currentPlatformFilter);
    }

    private class GameFilter extends Filter {

        /**
         * Runs on a Filter worker thread and works on a copy of items, so the list being shown is
         * not touched until publishResults. Platform matching is by substring: the filter "PS4"
         * keeps a game whose source is "PS3,PS4".
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults out = new FilterResults();
            List<Game> list = new ArrayList<Game>(items);
            ArrayList<Game> outH = new ArrayList<Game>();

            // Show all games.
            if ("FILTER_PLATFORM_ALL".equals(currentPlatformFilter)) {
                for (int i = 0, l = list.size(); i < l; i++) {
                    outH.add(list.get(i));
                }
            } else {
                for (int i = 0, l = list.size(); i < l; i++) {
                    if (list.get(i).getSource().contains(currentPlatformFilter)) {
                        outH.add(list.get(i));
                    }
                }
            }

            // Sorting happens after filtering, so the order always reflects the sort key recorded
            // when the filter ran.
            Collections.sort(outH, new GameComparator(currentSort));

            out.values = outH;
            out.count = outH.size();
            return out;
        }

        /**
         * Runs on the UI thread with the list built by performFiltering.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replace fitems values by Filtered values.
            fitems = (ArrayList<Game>) results.values;
            notifyDataSetChanged();
            // clear() and add() act on ArrayAdapter's own backing list, which is separate from
            // items and fitems; the row count and items still come from fitems.
            clear();
            for (int i = 0, l = fitems.size(); i < l; i++) {
                Game game = fitems.get(i);
                add(game);
            }
        }

    }

    /**
     * ViewHolder design pattern for GameListAdapter
     *
     */
    public static class ViewHolder {
        private TextView name;
        private TextView lastSeen;
        private TextView progress;
        private TextView platform;
        private TextView platform2;
        private TextView platform3;
        private ImageView avatar;
        /**
         * Declared as a plain View and cast to HoloCircularProgressBar at each use.
         */
        private View levelProgress;
        /**
         * Despite the name, it shows gold, silver and bronze badges for completed games too.
         */
        private ImageView platinumTrophy;
        private ImageView newRibbon;
        private TextView newTrophies;
        private TextView progressPercentSign;
        /**
         * Holds the progress number for platinum games instead of the normal progress label.
         */
        private TextView gameTxtProgressBackground;
        private TextView gameTxtProgressBackgroundPercent;
    }

}
