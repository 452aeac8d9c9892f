/*
 * Feeds a list view that compares a trophy list against a friend's, mixing DLC section headers
 * with CompareTrophyItem rows. The full input is kept in items and the visible, filtered and
 * sorted subset in fitems. TrophyFilter rebuilds fitems from items using currentFilter and
 * currentSort, then publishResults copies it into the ArrayAdapter's own list. getView, getCount
 * and the view type methods all read fitems, so rows change only after a filter pass has been
 * published. Callers set the filter or sort first, then run getFilter().filter to apply it.
 */
package com.dranelix.yapsnapp.list.compare.trophy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranelix.yapsnapp.Constants;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.adapter.ISortableAdapter;
import com.dranelix.yapsnapp.list.compare.trophy.CompareTrophyItem;
import com.dranelix.yapsnapp.list.trophy.ITrophyListItem;
import com.dranelix.yapsnapp.list.trophy.TrophyComparator;
import com.dranelix.yapsnapp.list.trophy.TrophyListDLCSection;
import com.dranelix.yapsnapp.ui.RoundedTransformation;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.dranelix.yapsnapp.utils.TrophyType;
import com.hb.views.PinnedSectionListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompareTrophyListAdapter
    extends
        ArrayAdapter<ITrophyListItem>
    implements
        Filterable,
        ISortableAdapter,
        PinnedSectionListView.PinnedSectionListAdapter
{

    /**
     * Filter keys compared with equals in performFiltering. EARNED and MISSING test the friend's
     * earned date, and section headers pass under all three.
     */
    public static final String FILTER_TROPHY_ALL = "FILTER_TROPHY_ALL";
    public static final String FILTER_TROPHY_EARNED = "FILTER_TROPHY_EARNED";
    public static final String FILTER_TROPHY_MISSING = "FILTER_TROPHY_MISSING";
    /**
     * Sort keys passed unchanged to TrophyComparator in performFiltering; rows start sorted by
     * ORDER_TROPHY_PSN under FILTER_TROPHY_ALL.
     */
    public static final int ORDER_TROPHY_NAME = 0;
    public static final int ORDER_TROPHY_PSN = 1;
    public static final int ORDER_TROPHY_TROPHIES = 2;
    public static final int ORDER_TROPHY_LAST_EARNED = 3;
    public static final int ORDER_TROPHY_DIFFICULTY = 4;
    private int currentSort = ORDER_TROPHY_PSN;
    private String currentFilter = FILTER_TROPHY_ALL;
    /**
     * When true, unearned and hidden trophies show their real image and type colour; when false,
     * getView masks them. Changed through setDisplaySpoilers.
     */
    private boolean displaySpoilers;

    private Filter filter;
    /**
     * items holds every row as last given; fitems holds the rows shown, rebuilt from items on each
     * filter pass. Both start as separate copies of the input.
     */
    private ArrayList<ITrophyListItem> items;
    private ArrayList<ITrophyListItem> fitems;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int platinumProgress;
    private int defaultProgress;
    private int goldProgress;
    private int silverProgress;
    private int bronzeProgress;
    /**
     * Theme colours resolved once here; getView picks the hidden variant when the friend's trophy
     * is flagged hidden.
     */
    private int rowBackground;
    private int rowBackgroundHidden;

    public CompareTrophyListAdapter( final Context context, final List<ITrophyListItem> list )
    {
        // Resource id 0 is passed because getView inflates its own layouts and never uses the
        // superclass's default row.
        super( context, 0, list );
        mContext = context;
        items = new ArrayList<ITrophyListItem>( list );
        fitems = new ArrayList<ITrophyListItem>( list );
        mLayoutInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        platinumProgress = ContextCompat.getColor( mContext, R.color.progress_bar_blue );
        defaultProgress = ThemeUtils.getThemeAttrColor( mContext, R.attr.progressColorDefault );
        goldProgress = ContextCompat.getColor( mContext, R.color.progress_bar_gold );
        silverProgress = ContextCompat.getColor( mContext, R.color.progress_bar_silver );
        bronzeProgress = ContextCompat.getColor( mContext, R.color.progress_bar_bronze );
        rowBackground = ThemeUtils.getThemeAttrColor( mContext, R.attr.rowBackground );
        rowBackgroundHidden = ThemeUtils.getThemeAttrColor( mContext, R.attr.rowBackgroundHidden );
    }

    public void setItems( final List<ITrophyListItem> list )
    {
        items = new ArrayList<ITrophyListItem>( list );
        fitems = new ArrayList<ITrophyListItem>( list );
        // Filter.filter runs asynchronously, so the notify below first shows the unfiltered copy
        // in fitems. The filtered and sorted rows replace it when publishResults runs.
        this.getFilter().filter( null );
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Counts fitems rather than the superclass list, so the list view sizes itself from the
        // same list that getView reads.
        return fitems.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView( final int position, final View item, final ViewGroup parent )
    {
        // A recycled view is reused only through its tag holder. getItemViewType keeps section and
        // trophy layouts in separate recycle pools, so the getTag casts below match the row kind.
        View convertView = item;
        ViewHolder holder = null;
        final ITrophyListItem trophyListItem = fitems.get( position );
        if ( trophyListItem.isDLCSection() )
        {
            SectionViewHolder dlcHolder = null;
            if ( convertView == null )
            {
                convertView = this.mLayoutInflater.inflate( R.layout.activity_trophy_list_section, null );
                dlcHolder = new SectionViewHolder();
                dlcHolder.title = (TextView) convertView.findViewById( R.id.trophyDLCSectionTxtView );
                convertView.setTag( dlcHolder );
            }
            else
            {
                dlcHolder = (SectionViewHolder) convertView.getTag();
            }
            // Section rows bind only the DLC name; the cast assumes every section row is a
            // TrophyListDLCSection.
            dlcHolder.getTitle().setText( ( ( TrophyListDLCSection ) trophyListItem ).getDlcName() );
        }
        else
        {
            // Every non-section row is expected to be a CompareTrophyItem; any other
            // ITrophyListItem would fail this cast.
            final CompareTrophyItem compareTrophyItem = (CompareTrophyItem) trophyListItem;
            if ( convertView == null )
            {
                convertView = this.mLayoutInflater.inflate( R.layout.activity_compare_trophy_list_item, null );
                holder = new ViewHolder();
                holder.avatar = (ImageView) convertView.findViewById( R.id.trophyItemImgAvatar );
                holder.newRibbon = (ImageView) convertView.findViewById( R.id.trophyItemImgViewNewRibbon );
                holder.newTrophies = (ImageView) convertView.findViewById( R.id.trophyItemRatingBarNewTrophies );
                holder.dateEarnedMe = (TextView) convertView.findViewById( R.id.trophyMeEarnedDateTxtView );
                holder.dateEarnedFriend = (TextView) convertView.findViewById( R.id.trophyFriendEarnedDateTxtView );
                holder.timeEarnedMe = (TextView) convertView.findViewById( R.id.trophyMeEarnedTimeTxtView );
                holder.timeEarnedFriend = (TextView) convertView.findViewById( R.id.trophyFriendEarnedTimeTxtView );
                holder.name = (TextView) convertView.findViewById( R.id.trophyTxtName );
                holder.description = (TextView) convertView.findViewById( R.id.trophyTxtSubtitle );
                holder.rarity = (TextView) convertView.findViewById( R.id.trophyTxtRarity );
                holder.diff1 = convertView.findViewById( R.id.trophyDifficulty1 );
                holder.diff2 = convertView.findViewById( R.id.trophyDifficulty2 );
                holder.diff3 = convertView.findViewById( R.id.trophyDifficulty3 );
                holder.diff4 = convertView.findViewById( R.id.trophyDifficulty4 );
                holder.iconMe = (ImageView) convertView.findViewById( R.id.trophyMeImgViewType );
                holder.iconFriend = (ImageView) convertView.findViewById( R.id.trophyFriendImgViewType );
                holder.hasTips = (ImageView) convertView.findViewById( R.id.trophyItemImgHasTips );
                holder.hasTipsBackground = (ImageView) convertView.findViewById( R.id.trophyItemImgHasTipsBackground );
                convertView.setTag( holder );
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // The ribbon and badge follow the friend's isNew flag. Both branches set visibility
            // because a recycled row may still carry the previous row's state.
            if ( compareTrophyItem.getFriendTrophy().getIsNew() )
            {
                final Animation animationFade = AnimationUtils.loadAnimation( getContext(),
                        com.dranelix.yapsnapp.R.anim.transition_ribbon );
                holder.newRibbon.startAnimation( animationFade );
                holder.newTrophies.startAnimation( animationFade );
                holder.newTrophies.setVisibility( View.VISIBLE );
                holder.newRibbon.setVisibility( View.VISIBLE );
            }
            else
            {
                holder.newTrophies.setVisibility( View.INVISIBLE );
                holder.newRibbon.setVisibility( View.INVISIBLE );
            }

            // Enables or disables four difficulty dots by threshold. For difficulty 1: dot1 (1 >=
            // 0) on, dot2 (1 < 3) on, dot3 (1 < 2) on, dot4 (1 < 1) off. Difficulty 0 enables all
            // four, and 3 enables only the first.
            colorDotBackGround( holder.diff1, ( compareTrophyItem.getFriendTrophy().getDifficulty() >= 0 ) );
            colorDotBackGround( holder.diff2, ( compareTrophyItem.getFriendTrophy().getDifficulty() < 3 ) );
            colorDotBackGround( holder.diff3, ( compareTrophyItem.getFriendTrophy().getDifficulty() < 2 ) );
            colorDotBackGround( holder.diff4, ( compareTrophyItem.getFriendTrophy().getDifficulty() < 1 ) );

            final Picasso picasso = Picasso.get();

            // The row background follows the friend's hidden flag, not the user's.
            if ( compareTrophyItem.getFriendTrophy().getHidden() )
            {
                convertView.setBackgroundColor( rowBackgroundHidden );
            }
            else
            {
                convertView.setBackgroundColor( rowBackground );
            }

            // Title, details, rarity and tip flag come from getTrophy, which prefers the friend's
            // copy. The description is reset to multi-line here because the masked branches below
            // switch it to a single line.
            holder.name.setText( compareTrophyItem.getTrophy().getTitle() );
            holder.description.setText( compareTrophyItem.getTrophy().getDetails() );
            holder.description.setSingleLine( false );
            // Rarity is printed through Float.toString with a percent sign appended, so a rating
            // of 12.5 shows as 12.5%.
            holder.rarity.setText( String.format( "%s%%", Float.toString( compareTrophyItem.getTrophy().getRating() ) ) );

            // getHasTip is a nullable Boolean, and null counts as no tip. The tip icon and its
            // backdrop always share one visibility.
            holder.hasTips.setVisibility( ( compareTrophyItem.getTrophy().getHasTip() != null && compareTrophyItem
                    .getTrophy().getHasTip() ) ? View.VISIBLE : View.INVISIBLE );
            holder.hasTipsBackground.setVisibility( ( compareTrophyItem.getTrophy().getHasTip() != null && compareTrophyItem
                    .getTrophy().getHasTip() ) ? View.VISIBLE : View.INVISIBLE );

            // A missing side yields empty strings, which clears text left over from a recycled
            // row.
            holder.dateEarnedMe.setText( compareTrophyItem.getMyEarnedDate() );
            holder.timeEarnedMe.setText( compareTrophyItem.getMyEarnedTime() );
            holder.dateEarnedFriend.setText( compareTrophyItem.getFriendEarnedDate() );
            holder.timeEarnedFriend.setText( compareTrophyItem.getFriendEarnedTime() );

            // mutate gives this drawable its own state, so the gray multiply filter does not tint
            // other views that load the same resource.
            final Drawable placeholder = ContextCompat.getDrawable( mContext, R.drawable.ic_trophy_white_48dp );
            placeholder.mutate();
            placeholder.setColorFilter( ContextCompat.getColor( mContext, R.color.darker_gray ),
                    android.graphics.PorterDuff.Mode.MULTIPLY );

            // When the user has earned the trophy, the icon is the filled trophy tinted by type.
            // Otherwise it is an outline, tinted by type only when spoilers are shown and gray
            // when they are not.
            if ( compareTrophyItem.iGotIt() )
            {
                picasso.load( R.drawable.ic_trophy_white_48dp ).into( holder.iconMe );
                holder.iconMe.setColorFilter( ContextCompat.getColor( mContext,
                        TrophyType.getTrophyIconColorFromType( compareTrophyItem.getTrophy().getTrophyType() ) ) );
            }
            else
            {
                picasso.load( R.drawable.ic_trophy_outline_white_24dp ).into( holder.iconMe );
                holder.iconMe.setColorFilter( ContextCompat.getColor( mContext, displaySpoilers ? TrophyType
                        .getTrophyIconColorFromType( compareTrophyItem.getTrophy().getTrophyType() )
                        : R.color.darker_gray ) );
            }

            // The same rule applies to the friend's icon, driven by friendGotIt. The type colour
            // comes from the shared getTrophy in both cases.
            if ( compareTrophyItem.friendGotIt() )
            {
                picasso.load( R.drawable.ic_trophy_white_48dp ).into( holder.iconFriend );
                holder.iconFriend.setColorFilter( ContextCompat.getColor( mContext,
                        TrophyType.getTrophyIconColorFromType( compareTrophyItem.getTrophy().getTrophyType() ) ) );
            }
            else
            {
                picasso.load( R.drawable.ic_trophy_outline_white_24dp ).into( holder.iconFriend );
                holder.iconFriend.setColorFilter( ContextCompat.getColor( mContext, displaySpoilers ? TrophyType
                        .getTrophyIconColorFromType( compareTrophyItem.getTrophy().getTrophyType() )
                        : R.color.darker_gray ) );
            }

            // With spoilers on, the real trophy image loads for every row, with the gray
            // placeholder shown until it arrives. The colour filter is cleared because a recycled
            // row may still carry the gray filter from a masked trophy.
            if ( displaySpoilers )
            {
                picasso.load( compareTrophyItem.getTrophy().getImage() )
                        .resize( Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY )
                        .transform( new RoundedTransformation( 20, 0 ) ).placeholder( placeholder )
                        .into( holder.avatar );
                holder.avatar.setColorFilter( null );
                // Alpha 80 dims the image when the user has not earned the trophy; 255 is fully
                // opaque.
                holder.avatar.setImageAlpha( ( compareTrophyItem.getMyTrophy() == null || compareTrophyItem
                        .getMyTrophy().getDateEarned() == null ) ? 80 : 255 );

                // A title of exactly "???" is handled as a trophy with no visible details: even
                // with spoilers on, its image is replaced by a gray lock and its texts are masked.
                if ( compareTrophyItem.getTrophy().getTitle().equals( "???" ) )
                {// by convention
                    picasso.load( R.drawable.ic_lock_outline_white_48dp )
                            .resize( Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY )
                            .transform( new RoundedTransformation( 20, 0 ) ).into( holder.avatar );
                    holder.avatar.setColorFilter( ContextCompat.getColor( mContext, R.color.darker_gray ),
                            android.graphics.PorterDuff.Mode.MULTIPLY );
                    holder.name.setText( "???" );
                    holder.description.setText( "???" );
                    holder.description.setSingleLine( true );
                }
            }
            else
            {
                // Alpha is reset to opaque because the spoiler branch may have dimmed this
                // recycled view. In the cases below, a trophy the user has earned shows its real
                // image. A hidden, unearned one shows a gray lock and masked texts. A visible,
                // unearned one shows a lock tinted by trophy type.
                holder.avatar.setImageAlpha( 255 );
                if ( compareTrophyItem.iGotIt() )
                {// Trophy image
                    picasso.load( compareTrophyItem.getTrophy().getImage() )
                            .resize( Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY )
                            .transform( new RoundedTransformation( 20, 0 ) ).placeholder( placeholder )
                            .into( holder.avatar );
                    holder.avatar.setColorFilter( null );
                }
                else if ( compareTrophyItem.getTrophy().getHidden() )
                {

                    // Name and description are overwritten with "???" after the shared values were
                    // set above, so the real text never shows for this case.
                    picasso.load( R.drawable.ic_lock_outline_white_48dp )
                            .resize( Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY )
                            .transform( new RoundedTransformation( 20, 0 ) ).into( holder.avatar );
                    holder.avatar.setColorFilter( ContextCompat.getColor( mContext, R.color.darker_gray ),
                            android.graphics.PorterDuff.Mode.MULTIPLY );
                    holder.name.setText( "???" );
                    holder.description.setText( "???" );
                    holder.description.setSingleLine( true );
                }
                else
                {
                    // For an unearned but visible trophy, the name and description stay readable;
                    // only the image becomes a lock tinted with the trophy-type colour.
                    picasso.load( R.drawable.ic_lock_white_48dp ).resize( Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY )
                            .transform( new RoundedTransformation( 20, 0 ) ).into( holder.avatar );
                    holder.avatar.setColorFilter( ContextCompat.getColor( mContext, TrophyType
                            .getTrophyIconColorFromType( compareTrophyItem.getTrophy().getTrophyType() ) ),
                            android.graphics.PorterDuff.Mode.MULTIPLY );
                }
            }

        }
        return convertView;
    }

    /**
     * Only toggles the enabled state; how an enabled or disabled dot looks depends on the view's
     * drawable in the layout.
     */
    private static void colorDotBackGround( final View view, final boolean condition )
    {
        view.setEnabled( condition );
    }

    /**
     * Caches a trophy row's child views, so findViewById runs once per inflated view instead of on
     * every bind.
     */
    private static class ViewHolder
    {
        private ImageView avatar;
        private ImageView iconMe;
        private ImageView iconFriend;
        private ImageView newRibbon;
        private ImageView newTrophies;
        private TextView dateEarnedMe;
        private TextView dateEarnedFriend;
        private TextView timeEarnedMe;
        private TextView timeEarnedFriend;
        private TextView name;
        private TextView description;
        private TextView rarity;
        private ImageView hasTips;
        private ImageView hasTipsBackground;
        private View diff1;
        private View diff2;
        private View diff3;
        private View diff4;
    }

    /**
     * Holder kept in the tag of a DLC section row; only its title is bound.
     */
    public static class SectionViewHolder
    {
        private TextView title;

        /**
         * @return the title
         */
        public TextView getTitle()
        {
            return this.title;
        }

        /**
         * @param title
         *            the title to set
         */
        public void setTitle( final TextView title )
        {
            this.title = title;
        }
    }

    public void setDisplaySpoilers( final boolean displaySpoilers )
    {
        // A redraw is enough because spoilers change only how rows look, not which rows pass the
        // filter.
        this.displaySpoilers = displaySpoilers;
        notifyDataSetChanged();
    }

    @Override
    public final Filter getFilter()
    {
        // Created lazily and then reused, so every filter request goes through one TrophyFilter
        // instance.
        if ( filter == null )
        {
            filter = new TrophyFilter();
        }
        return filter;
    }

    /**
     * @return the currentSort
     */
    public int getCurrentSort()
    {
        return currentSort;
    }

    /**
     * @param currentSort
     *            the currentSort to set
     */
    @Override
    public void setCurrentSort( final int currentSort )
    {
        // Only stores the key; rows are reordered on the next filter pass, because sorting happens
        // in performFiltering.
        this.currentSort = currentSort;
    }

    /**
     * @return the currentFilter
     */
    public String getCurrentFilter()
    {
        return currentFilter;
    }

    /**
     * @param currentFilter
     *            the currentFilter to set
     */
    @Override
    public void setCurrentFilter( final String currentFilter )
    {
        // Only stores the key; the visible rows change on the next call to getFilter().filter.
        this.currentFilter = currentFilter;
    }

    public boolean hasActiveFilter()
    {
        // Any value other than FILTER_TROPHY_ALL counts as active, including a string that matches
        // none of the three constants.
        return !FILTER_TROPHY_ALL.equals( this.currentFilter );
    }

    @Override
    public void setCurrentPlatformFilter( final String currentFilter )
    {
        // Nothing to do
    }

    private class TrophyFilter
        extends
            Filter
    {

        /**
         * Ignores the constraint and filters by currentFilter, then sorts by currentSort. It runs
         * on the filter's worker thread over a copy of items taken at the start.
         */
        @Override
        protected FilterResults performFiltering( final CharSequence constraint )
        {
            final FilterResults filterResults = new FilterResults();
            final List<ITrophyListItem> localItems = new ArrayList<ITrophyListItem>( items );
            final List<ITrophyListItem> newlist = new ArrayList<ITrophyListItem>();

            // Only the three filter constants add rows; any other value leaves newlist empty, and
            // the list shows nothing.
            if ( FILTER_TROPHY_ALL.equals( currentFilter ) )
            {
                for ( int i = 0, l = localItems.size(); i < l; i++ )
                {
                    newlist.add( localItems.get( i ) );
                }
            }
            else if ( FILTER_TROPHY_EARNED.equals( currentFilter ) )
            {
                // Section rows always pass. A trophy row passes when the friend's copy has an
                // earned date, whatever the user's own state.
                for ( int i = 0, l = localItems.size(); i < l; i++ )
                {
                    if ( localItems.get( i ).isDLCSection() )
                    {
                        // DLC sections are always kept
                        newlist.add( localItems.get( i ) );
                    }
                    else if ( ( (CompareTrophyItem) localItems.get( i ) ).getFriendTrophy().getDateEarned() != null )
                    {
                        newlist.add( localItems.get( i ) );
                    }
                }
            }
            else if ( FILTER_TROPHY_MISSING.equals( currentFilter ) )
            {
                // The mirror of the earned case: trophy rows pass when the friend's copy has no
                // earned date.
                for ( int i = 0, l = localItems.size(); i < l; i++ )
                {
                    if ( localItems.get( i ).isDLCSection() )
                    {
                        // DLC sections are always kept
                        newlist.add( localItems.get( i ) );
                    }
                    else if ( ( (CompareTrophyItem) localItems.get( i ) ).getFriendTrophy().getDateEarned() == null )
                    {
                        newlist.add( localItems.get( i ) );
                    }
                }
            }

            // Sorting runs after filtering, over section and trophy rows together, so
            // TrophyComparator decides where the DLC headers fall.
            Collections.sort( newlist, new TrophyComparator( currentSort ) );

            filterResults.values = newlist;
            filterResults.count = newlist.size();

            return filterResults;
        }

        @Override
        protected void publishResults( final CharSequence constraint, final FilterResults results )
        {
            // fitems is replaced first so that getCount and getView read the new rows. clear and
            // add then mirror them into the ArrayAdapter's own list.
            fitems = (ArrayList<ITrophyListItem>) results.values;
            notifyDataSetChanged();
            clear();
            for ( int i = 0, l = fitems.size(); i < l; i++ )
            {
                final ITrophyListItem element = fitems.get( i );
                add( element );
            }
        }
    }

    // Pinned header
    @Override
    public int getItemViewType( final int pPosition )
    {
        // 0 marks a DLC section and 1 a trophy row. The values must stay below getViewTypeCount
        // and match isItemViewTypePinned.
        return this.fitems.get( pPosition ).isDLCSection() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two layouts are recycled separately, one for each view type.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned( final int viewType )
    {
        // DLC section rows are pinned
        return viewType == 0;
    }
}
