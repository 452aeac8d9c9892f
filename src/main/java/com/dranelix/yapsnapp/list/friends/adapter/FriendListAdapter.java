/*
 * Binds friend Profile rows into swipeable list items and narrows the shown rows by connection
 * status and a favorites-only switch. The full list lives in mItems; FriendListFilter copies it,
 * keeps the profiles whose status matches the current filter (and only favorites when that switch
 * is on), and publishes them into mFilteredItems, which getCount, getItem and getView read.
 * setItems, setDisplayFavoritesOnly and setDisplayRanking each reset both lists and run the filter
 * again. getView inflates a row once and registers its SwipeLayout in swipeList so that opening
 * one row closes the others, then rebinds every field from the profile on each call.
 */
package com.dranelix.yapsnapp.list.friends.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.dranelix.yapsnapp.Constants;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.adapter.ISortableAdapter;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.fragment.FriendListFragment;
import com.dranelix.yapsnapp.list.friends.holder.FriendViewHolder;
import com.dranelix.yapsnapp.ui.HoloCircularProgressBar;
import com.dranelix.yapsnapp.ui.RoundedTransformation;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.StringUtils;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendListAdapter extends ArrayAdapter<Profile> implements Filterable, ISortableAdapter {

    /**
     * These strings serve both as filter names and as the status values compared with
     * Profile.getStatus(); ALL keeps every status.
     */
    public final static String FILTER_STATUS_ALL = "ALL";
    public final static String FILTER_STATUS_ONLINE = "ONLINE";
    public final static String FILTER_STATUS_OFFLINE = "OFFLINE";
    public final static String SORT_NAME = "NAME";
    public final static String SORT_LAST_SEEN = "STATUS";
    public final static String SORT_LEVEL = "LEVEL";

    private  Context mContext;
    private FriendListFragment mFriendListFragment;
    /**
     * Unfiltered source list; each filter run starts from a copy of it.
     */
    private ArrayList<Profile> mItems;
    /**
     * Rows currently shown; replaced by the filter's published result and read by getCount,
     * getItem and getView.
     */
    private ArrayList<Profile> mFilteredItems;
    private LayoutInflater mLayoutInflater;
    private Filter filter;
    /**
     * Holds only the most recently created progress animator; each animate call overwrites it.
     */
    private ObjectAnimator mProgressBarAnimator;
    /**
     * Every SwipeLayout inflated by getView, so opening one row can close the others and
     * closeAllSwipeLayouts can reach them all; entries are added on inflation and never removed
     * here.
     */
    private ArrayList<SwipeLayout> swipeList = new ArrayList<>();
    /**
     * Status filter applied when the filter runs with a null constraint, as setItems does.
     */
    private String currentFilter = FILTER_STATUS_ALL;
    /**
     * When true, only profiles marked favorite pass the filter, and the per-row star is hidden.
     */
    private boolean displayFavoritesOnly = true;
    private boolean displayRanking = true;

    // Theme specific colors
    private int rowConnectedColor;
    private int rowColor;
    private int fontColor;
    private int fontConnectedColor;

    /**
     * Both lists start as separate copies of items, so every profile shows until a filter runs;
     * theme colors are resolved once here and reused for every row.
     */
    public FriendListAdapter(Context context, FriendListFragment friendListFragment, List<Profile> items, boolean displayFavoritesOnly, boolean displayRanking) {
        super(context, 0, items);
        this.mContext = context;
        mFriendListFragment = friendListFragment;
        this.mItems = new ArrayList<>(items);
        this.mFilteredItems = new ArrayList<>(items);
        this.displayFavoritesOnly = displayFavoritesOnly;
        this.displayRanking = displayRanking;
        this.rowConnectedColor = ThemeUtils.getThemeAttrColor(mContext, R.attr.friendListRowBackgroundConnected);
        this.rowColor = ThemeUtils.getThemeAttrColor(mContext, R.attr.friendListRowBackground);
        this.fontColor = ThemeUtils.getThemeAttrColor(mContext, R.attr.friendListRowName);
        this.fontConnectedColor = ThemeUtils.getThemeAttrColor(mContext, R.attr.friendListRowNameConnected);
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Both lists are reset to the new items and the list is redrawn at once, then filter(null)
     * re-applies currentFilter and favorites-only; until that result is published, getCount
     * reports the unfiltered rows.
     */
    public final void setItems(List<Profile> items) {
        this.mItems = new ArrayList<>(items);
        this.mFilteredItems = new ArrayList<>(items);
        getFilter().filter(null);
        notifyDataSetChanged();
    }

    @Override
    public Profile getItem(int i) {
        // Indexes the filtered list, so i must be below getCount(), not below the size of the full
        // list.
        return this.mFilteredItems.get(i);
    }

    @Override
    public final int getCount() {
        return mFilteredItems.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Profile item = this.mFilteredItems.get(i);

        FriendViewHolder holder;
        // A null view means a new row: inflate it, wire its swipe behavior and cache its child
        // views in a holder; a recycled view reuses its holder and is marked as already animated.
        if(view == null) {
            view = mLayoutInflater.inflate(R.layout.fragment_friend_list_item, null);
            SwipeLayout sl = view.findViewById(R.id.swipeLayout);
            swipeList.add(sl);
            // Added first, so starting to open this row closes every other registered row.
            sl.addSwipeListener(getClosingSwipeListener());
            // The right edge reveals the message and favorite buttons, and the left edge reveals
            // the profile color strip.
            sl.addDrag(SwipeLayout.DragEdge.Right,  view.findViewById(R.id.friendSwipeView));
            sl.addDrag(SwipeLayout.DragEdge.Left,  view.findViewById(R.id.friendSwipeColor));
            sl.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    // Hide the main fab while a row is being swiped
                    mFriendListFragment.hideFab();
                }
                @Override
                public void onOpen(SwipeLayout layout) {
                }
                @Override
                public void onStartClose(SwipeLayout layout) {
                }
                @Override
                public void onClose(SwipeLayout layout) {
                    // Brings the fab back once the row is fully closed, pairing with hideFab in
                    // onStartOpen.
                    mFriendListFragment.showFab();
                }
                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }
                @Override
                public void onHandRelease(final SwipeLayout layout, float xvel, float yvel) {
                    // A layout released on the left edge closes itself again shortly after
                    if(layout.getDragEdge() == SwipeLayout.DragEdge.Left) {
                        layout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout.close();
                            }
                        }, 50);
                    }
                }
            });

            // ViewHolder Pattern
            holder = new FriendViewHolder();
            holder.name = view.findViewById(R.id.friendTxtUsername);
            holder.lastSeen = view.findViewById(R.id.friendTxtSubtitle);
            // Selecting the subtitle lets a TextView marquee scroll if the layout enables one.
            holder.lastSeen.setSelected(true);
            holder.lastSeenImg = view.findViewById(R.id.friendImgLastSeen);
            holder.level = view.findViewById(R.id.friendTxtLevel);
            holder.ranking = view.findViewById(R.id.friendTxtRank);
            holder.progress = view.findViewById(R.id.friendTxtProgress);
            holder.platform = view.findViewById(R.id.friendTxtPlatform);
            holder.imgConnected = view.findViewById(R.id.friendImgConnectionIcon);
            holder.avatar = view.findViewById(R.id.friendItemImgAvatar);
            holder.levelProgress = view.findViewById(R.id.friendLevelProgressBar);
            holder.profileColor = view.findViewById(R.id.friendSwipeColor);
            holder.newRibbon = view.findViewById(R.id.friendItemImgViewNewRibbon);
            holder.newTrophies = view.findViewById(R.id.friendItemTxtViewNewTrophies);
            holder.isPlus = view.findViewById(R.id.friendItemImgPlus);
            holder.isFavorite = view.findViewById(R.id.friendItemIsFavorite);
            holder.hashTag = view.findViewById(R.id.friendTxtRankHashTag);
            holder.alreadyAnimated = false;
            view.setTag(holder);
        } else {
            holder = (FriendViewHolder) view.getTag();
            // A recycled row was already bound once, so its progress is set directly below instead
            // of being animated again.
            holder.alreadyAnimated = true;
        }

        // Display a small star if user is not in Favorite Only mode
        holder.isFavorite.setVisibility(item.getIsFavorite() && !displayFavoritesOnly ? View.VISIBLE : View.GONE);

        holder.isPlus.setVisibility(item.getPlus() ? View.VISIBLE : View.INVISIBLE);

        // A null or zero new-trophy count hides both the counter and the ribbon; INVISIBLE keeps
        // their space in the layout.
        if(item.getTrophyNew() != null && item.getTrophyNew() > 0) {
            holder.newTrophies.setText(item.getTrophyNew().toString());
            holder.newTrophies.setVisibility(View.VISIBLE);
            holder.newRibbon.setVisibility(View.VISIBLE);
        } else {
            holder.newTrophies.setVisibility(View.INVISIBLE);
            holder.newRibbon.setVisibility(View.INVISIBLE);
        }

        holder.name.setText(item.getName());

        holder.level.setText(String.valueOf(item.getLevel()));
        // Animate the level progress only for freshly inflated rows
        if (!holder.alreadyAnimated) {
            // Progress is a 0–100 percentage scaled to the bar's 0–1 range, e.g. 75 becomes 0.75f.
            animate((HoloCircularProgressBar) holder.levelProgress, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }
                @Override
                public void onAnimationRepeat(Animator arg0) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                }
                @Override
                public void onAnimationCancel(Animator arg0) {
                    // On cancel, the animator is told to end, which per ValueAnimator assigns the
                    // property its end value.
                    arg0.end();
                }
            }, item.getProgress()/100f, Constants.ANIM_PROGRESS_BAR_TIME);
        } else {
            ((HoloCircularProgressBar) holder.levelProgress).setProgress(item.getProgress()/100f);
        }

        if(displayRanking) {
            holder.ranking.setVisibility(View.VISIBLE);
            holder.hashTag.setVisibility(View.VISIBLE);
            holder.ranking.setText(String.valueOf(item.getRanking()));
            // Ranks 1 to 3 get their own text sizes and every other rank gets the default; in each
            // case the hash sign uses half the ranking's size.
            if (item.getRanking() == 1) {
                holder.ranking.setTextSize(Constants.RANKING_TEXT_SIZE_1);
                holder.hashTag.setTextSize(Constants.RANKING_TEXT_SIZE_1/2);
            } else if (item.getRanking() == 2) {
                holder.ranking.setTextSize(Constants.RANKING_TEXT_SIZE_2);
                holder.hashTag.setTextSize(Constants.RANKING_TEXT_SIZE_2/2);
            } else if (item.getRanking() == 3) {
                holder.ranking.setTextSize(Constants.RANKING_TEXT_SIZE_3);
                holder.hashTag.setTextSize(Constants.RANKING_TEXT_SIZE_3/2);
            } else {
                holder.ranking.setTextSize(Constants.RANKING_TEXT_SIZE_DEFAULT);
                holder.hashTag.setTextSize(Constants.RANKING_TEXT_SIZE_DEFAULT/2);
            }
        } else {
            holder.ranking.setVisibility(View.INVISIBLE);
            holder.hashTag.setVisibility(View.INVISIBLE);
        }


        holder.progress.setText(item.getProgress() + "%");

        // The platform label shows only when the profile is online and has a non-empty playing
        // platform; otherwise it is hidden but keeps its space.
        if(StringUtils.isTrue(item.isOnline()) && !StringUtils.isEmpty(item.getPlayingPlatform())) {
            holder.platform.setVisibility(View.VISIBLE);
            holder.platform.setText(item.getPlayingPlatform());
        } else {
            holder.platform.setVisibility(View.INVISIBLE);
        }

        // A profile color that is not valid hex makes parseColor throw IllegalArgumentException,
        // and the row then uses the default color.
        try {
            // A '#' is prepended to the stored value before parsing, e.g. FF5722 becomes #FF5722.
            holder.profileColor.setBackgroundColor(Color.parseColor("#" + item.getProfileColor()));
        } catch (IllegalArgumentException e) {
            holder.profileColor.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_profile_color));
        }

        // Picasso loads the avatar asynchronously, resized to a square and rounded, and shows the
        // no-avatar icon while loading and on failure; into() on a recycled ImageView replaces any
        // pending request for that view.
        Picasso
                .get()
                .load(item.getAvatar())
                .resize(Constants.IMAGE_RESIZE_AVATAR, Constants.IMAGE_RESIZE_AVATAR)
                .transform(new RoundedTransformation(Constants.IMAGE_ROUNDING_DEFAULT, 0))
                .error(R.drawable.ico_no_avatar)
                .placeholder(R.drawable.ico_no_avatar)
                .into(holder.avatar);

        // Online rows show what the friend is playing and use the connected colors; offline rows
        // show how long ago they were last seen, or nothing when lastSeen is null; IDDLE rows use
        // the connected colors with an orange icon and an empty subtitle. A status matching none
        // of the three sets none of these views.
        if (FILTER_STATUS_ONLINE.equals(item.getStatus())) {
            holder.imgConnected.setImageResource(R.drawable.ic_power_white_24dp);
            holder.imgConnected.setColorFilter(ContextCompat.getColor(mContext, R.color.actionbar_primary_base), PorterDuff.Mode.MULTIPLY);
            holder.lastSeen.setText(item.getPlaying());
            holder.lastSeenImg.setVisibility(View.INVISIBLE);
            view.setBackgroundColor(this.rowConnectedColor);
            holder.name.setTextColor(this.fontConnectedColor);
        } else if (FILTER_STATUS_OFFLINE.equals(item.getStatus())) {
            holder.imgConnected.setImageResource(R.drawable.ic_highlight_off_white_24dp);
            holder.imgConnected.setColorFilter(ContextCompat.getColor(mContext, android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
            Date lastSeen = item.getLastSeen();
            holder.lastSeenImg.setVisibility(lastSeen == null ? View.INVISIBLE : View.VISIBLE);
            holder.lastSeen.setText(lastSeen == null ? "" : DateUtils.getTimeAgo(getContext(), lastSeen));
            view.setBackgroundColor(this.rowColor);
            holder.name.setTextColor(this.fontColor);
        } else if ("IDDLE".equals(item.getStatus())) {
            holder.imgConnected.setImageResource(R.drawable.ic_error_outline_white_24dp);
            holder.imgConnected.setColorFilter(ContextCompat.getColor(mContext, android.R.color.holo_orange_dark), PorterDuff.Mode.MULTIPLY);
            holder.lastSeen.setText("");
            holder.lastSeenImg.setVisibility(View.INVISIBLE);
            view.setBackgroundColor(this.rowConnectedColor);
            holder.name.setTextColor(this.fontConnectedColor);
        }

        final SwipeLayout swipeLayout = view.findViewById(R.id.swipeLayout);
        // Tapping an open row closes it.
        swipeLayout.setClickToClose(true);

        ImageButton message = view.findViewById(R.id.friendSwipeMessage);
        ImageButton favorite = view.findViewById(R.id.friendSwipeFavorite);

        favorite.setImageResource(item.getIsFavorite() ? R.drawable.ic_star_border_white_24dp : R.drawable.ic_star_white_24dp);

        // Listeners are set again on every bind, replacing the previous ones, so a recycled row's
        // buttons act on the profile now bound, captured here as the final item.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close(true);
                mFriendListFragment.switchFavorite(item);
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close(true);
                FriendListFragment.openFriendConversation(item, mFriendListFragment.getActivity());
            }
        });

        return view;
    }

    /**
     * Animate progress bar
     */
    private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener, final float progress, final int duration) {
        // With one value, ofFloat animates the progress property from its current value, read
        // through the bar's getter, to the target over duration milliseconds.
        mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
        mProgressBarAnimator.setDuration(duration);

        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator a) {
            }
            public void onAnimationEnd(Animator a) {
                // Sets the target once more at the end, so the bar rests exactly on it.
                progressBar.setProgress(progress);
            }
        });
        if (listener != null) {
            mProgressBarAnimator.addListener(listener);
        }
        mProgressBarAnimator.reverse();
        // Each frame pushes the animated value into setProgress, so the bar redraws as it moves.
        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Float) animation.getAnimatedValue());
            }
        });
        mProgressBarAnimator.start();
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and then reused, so every filter request goes through the same
        // Filter instance.
        if(filter == null) {
            this.filter = new FriendListFilter();
        }
        return filter;
    }

    @Override
    public final void setCurrentFilter(String filter) {
        this.currentFilter = filter;
    }

    /*
     * Get filter applied to the friend list (default = all) could be ONLINE / OFFLINE
     */
    public final String getCurrentFilter() {
        return this.currentFilter;
    }

    /**
     * True when either narrowing is on: ALL with favorites-only off gives false, while ONLINE, or
     * favorites-only on, gives true.
     */
    public final boolean hasActiveFilter() {
        return !this.currentFilter.equals(FILTER_STATUS_ALL) || this.displayFavoritesOnly;
    }

    @Override
    public final void setCurrentPlatformFilter(String platform) {
        // Not used by this adapter
    }

    @Override
    public final void setCurrentSort(int sortField) {
        // Not used by this adapter
    }

    public final void setDisplayFavoritesOnly(boolean val) {
        this.displayFavoritesOnly = val;
        // Re-running setItems on the current full list re-filters with the new setting and rebinds
        // every row.
        setItems(this.mItems);
    }

    public final void setDisplayRanking(boolean val) {
        this.displayRanking = val;
        // getView reads displayRanking, so the rebind through setItems applies the new setting to
        // every row.
        setItems(this.mItems);
    }

    public boolean isDisplayFavoritesOnly() {
        return displayFavoritesOnly;
    }

    private class FriendListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            String filter = currentFilter;
            if (constraint != null) {
                filter = constraint.toString();
            }
            // Works on a copy of the full list taken at the start of the run.
            ArrayList<Profile> allItems = new ArrayList<>(mItems);
            ArrayList<Profile> finalList = new ArrayList<>();
            int count;

            // ALL ignores status, so profiles with IDDLE or any other status appear only here; any
            // filter string other than ALL, ONLINE or OFFLINE yields an empty list.
            if (FILTER_STATUS_ALL.equals(filter)) {
                count = allItems.size();
                for (int i = 0; i < count; i++) {
                    // With favorites-only on, only favorites pass; with it off, every profile
                    // passes.
                    if(displayFavoritesOnly && allItems.get(i).getIsFavorite()) {
                        finalList.add(allItems.get(i));
                    } else if(!displayFavoritesOnly) {
                        finalList.add(allItems.get(i));
                    }
                }
            } else if (FILTER_STATUS_ONLINE.equals(filter) || FILTER_STATUS_OFFLINE.equals(filter)) {
                count = allItems.size();
                for (int i = 0; i < count; i++) {
                    String status = allItems.get(i).getStatus();
                    // The status must equal the filter string exactly, so a null status never
                    // matches.
                    if (filter.equals(status)){
                        if(displayFavoritesOnly && allItems.get(i).getIsFavorite()) {
                            finalList.add(allItems.get(i));
                        } else if(!displayFavoritesOnly) {
                            finalList.add(allItems.get(i));
                        }
                    }
                }
            }

            filterResults.values = finalList;
            filterResults.count = finalList.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread: the result becomes the shown list, then ArrayAdapter's own
            // list is cleared and refilled with the same profiles in the same order, keeping its
            // internal data in step with mFilteredItems.
            mFilteredItems = (ArrayList<Profile>) results.values;
            notifyDataSetChanged();
            clear();
            int count = mFilteredItems.size();
            for (int i = 0; i < count; i++) {
                Profile p = (Profile) mFilteredItems.get(i);
                add(p);
            }
        }
    }

    private SwipeLayout.SwipeListener getClosingSwipeListener() {
        return new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Closes every registered row except the one starting to open, so other rows close
                // as this one opens.
                for (SwipeLayout sl: swipeList) {
                    if (sl == layout) continue;
                    sl.close();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) { }

            @Override
            public void onStartClose(SwipeLayout layout) { }

            @Override
            public void onClose(SwipeLayout layout) { }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) { }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) { }
        };
    }

    public void closeAllSwipeLayouts() {
        // Closes every row inflated so far, including recycled ones that are now off screen, with
        // the smooth flag set.
        for (SwipeLayout sl: swipeList) {
            sl.close(true);
        }
    }
}
