/*
 * Feeds a pinned-section list of trophies mixed with DLC section headers, and the headers stay
 * pinned while the list scrolls. The adapter keeps two lists: items holds the full set and fitems
 * holds what is shown, and getCount, getView and getItemViewType read fitems. TrophyFilter does
 * filtering and sorting in one pass: it takes items, keeps the rows that match currentFilter,
 * sorts them with TrophyComparator using currentSort, and publishes the result into fitems and
 * into ArrayAdapter's own list. Callers set the sort and filter first and then run the filter;
 * setItems on its own shows the new list unfiltered and unsorted.
 */
package com.dranelix.yapsnapp.list.trophy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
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
import com.dranelix.yapsnapp.dao.gen.Trophy;
import com.dranelix.yapsnapp.list.trophy.ITrophyListItem;
import com.dranelix.yapsnapp.list.trophy.TrophyComparator;
import com.dranelix.yapsnapp.list.trophy.TrophyListDLCSection;
import com.dranelix.yapsnapp.ui.RoundedTransformation;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.dranelix.yapsnapp.utils.TrophyType;
import com.hb.views.PinnedSectionListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Trophy list adapter
 *
 */
public class TrophyListAdapter extends ArrayAdapter<ITrophyListItem> implements Filterable, PinnedSectionListView.PinnedSectionListAdapter, ISortableAdapter {
	/**
	 * Values returned by getItemViewType. Section rows are type 0, the type that
	 * isItemViewTypePinned pins.
	 */
	public static final int VIEW_TYPE_SECTION = 0;
	public static final int VIEW_TYPE_TASK = 1;
	public static final int VIEW_TYPE_TITLE = 2;

	private Filter filter;
	private Context mContext;
	/**
	 * Full, unfiltered rows; every filter pass starts from this list.
	 */
	private ArrayList<ITrophyListItem> items;
	/**
	 * Rows currently displayed, in display order; each filter result replaces this list.
	 */
	private ArrayList<ITrophyListItem> fitems;
	/**
	 * Sort mode handed to TrophyComparator; 1 selects its tag order.
	 */
	private int currentSort = 1;
	/**
	 * Compared against FILTER_TROPHY_ALL, FILTER_TROPHY_EARNED and FILTER_TROPHY_MISSING in
	 * performFiltering; any other value leaves the filtered list empty.
	 */
	private String currentFilter = "FILTER_TROPHY_ALL";
	private LayoutInflater mLayoutInflater;
	/**
	 * When true, unearned trophies show their own art faded instead of a lock; see getView.
	 */
	private boolean displaySpoilers;

	public TrophyListAdapter(final Context context, final List<ITrophyListItem> mainList) {
		super(context, 0, mainList);
		this.mContext = context;
		this.items = new ArrayList<ITrophyListItem>(mainList);
		this.fitems = new ArrayList<ITrophyListItem>(mainList);
		this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Resets both lists to the new rows without applying currentFilter or currentSort; run the
	 * filter afterwards to apply them again.
	 */
	public void setItems(final List<ITrophyListItem> mainList) {
		this.items = new ArrayList<ITrophyListItem>(mainList);
		this.fitems = new ArrayList<ITrophyListItem>(mainList);
		// ArrayAdapter's own list, which getItem reads, mirrors fitems as after a filter pass.
		clear();
		addAll(fitems);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null-checked because fitems takes whatever list publishResults receives.
		return fitems == null ? 0 : fitems.size();
	}
	
	/**
	 * Holds the header text view of a DLC section row.
	 */
	private static class SectionViewHolder {
		private TextView title;
	}

	/**
	 * Caches the views of a trophy row so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		private TextView name;
		private ImageView avatar;
		private TextView dateEarned;
		private TextView rarity;
		private TextView description;
		private View diff1;
		private View diff2;
		private View diff3;
		private View diff4;
		private ImageView icon;
		private ImageView newRibbon;
		private ImageView newTrophies;
        private ImageView iconDateEarned;
        private ImageView hasTips;
        private ImageView hasTipsBackground;
	}


	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		SectionViewHolder sectionViewHolder;
		View itemView = convertView;

		// The position indexes fitems, the filtered and sorted list.
		final ITrophyListItem listItem = fitems.get(position);
		
		// getItemViewType tells sections from trophies, so any convertView offered here was built
		// for the same kind of row and its tag holds the matching holder type.
		if (listItem.isDLCSection()){
			if (convertView == null) {
				itemView = mLayoutInflater.inflate(R.layout.activity_trophy_list_section, null);

				sectionViewHolder = new SectionViewHolder();

				sectionViewHolder.title = (TextView)itemView.findViewById(R.id.trophyDLCSectionTxtView);
				itemView.setTag(sectionViewHolder);

			} else {
				sectionViewHolder = (SectionViewHolder)convertView.getTag();
			}

        	// Section rows are cast to TrophyListDLCSection to read the DLC name.
        	sectionViewHolder.title.setText(((TrophyListDLCSection)listItem).getDlcName());
			
        	
		}else{
			
			// Every row that is not a section is cast to Trophy.
			final Trophy trophyInSet = (Trophy) listItem;
			
			if (convertView == null) {

				itemView = mLayoutInflater.inflate(R.layout.activity_trophy_list_item, null);

				
			    viewHolder = new ViewHolder();	
	            viewHolder.name = (TextView)itemView.findViewById(R.id.trophyTxtName);
	            viewHolder.avatar = (ImageView)itemView.findViewById(R.id.trophyItemImgAvatar);
	            viewHolder.dateEarned = (TextView)itemView.findViewById(R.id.trophyTxtDateEarned);
	            viewHolder.description = (TextView)itemView.findViewById(R.id.trophyTxtSubtitle);
	            viewHolder.rarity = (TextView)itemView.findViewById(R.id.trophyTxtRarity);
	            viewHolder.diff1 = (View)itemView.findViewById(R.id.trophyDifficulty1);
	            viewHolder.diff2 = (View) itemView.findViewById(R.id.trophyDifficulty2);
	            viewHolder.diff3 = (View) itemView.findViewById(R.id.trophyDifficulty3);
	            viewHolder.diff4 = (View) itemView.findViewById(R.id.trophyDifficulty4);
	            viewHolder.icon = (ImageView) itemView.findViewById(R.id.trophyImgViewType);
				viewHolder.newRibbon = (ImageView) itemView.findViewById(R.id.trophyItemImgViewNewRibbon);
	            viewHolder.newTrophies = (ImageView) itemView.findViewById(R.id.trophyItemRatingBarNewTrophies);
	            viewHolder.iconDateEarned = (ImageView)itemView.findViewById(R.id.trophyIconDateEarned);
                viewHolder.hasTips = (ImageView)itemView.findViewById(R.id.trophyItemImgHasTips);
                viewHolder.hasTipsBackground = (ImageView)itemView.findViewById(R.id.trophyItemImgHasTipsBackground);

	            itemView.setTag(viewHolder);

	            // Mutated once per inflated row, so the color filters set below tint only this
	            // row's icon and not drawable state shared with other views loaded from the same
	            // resource.
	            viewHolder.icon.getDrawable().mutate();
	        } else {
	            viewHolder = (ViewHolder) itemView.getTag();
	        }

			// A null isNew counts as not new. Both branches set visibility because a recycled row
			// may still show the ribbon of an earlier trophy.
			if (trophyInSet.getIsNew() != null && trophyInSet.getIsNew()) {
				final Animation myFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.transition_ribbon);
				viewHolder.newRibbon.startAnimation(myFadeInAnimation);
				viewHolder.newTrophies.startAnimation(myFadeInAnimation);
				viewHolder.newTrophies.setVisibility(View.VISIBLE);
				viewHolder.newRibbon.setVisibility(View.VISIBLE);
			} else {
                viewHolder.newTrophies.setVisibility(View.INVISIBLE);
                viewHolder.newRibbon.setVisibility(View.INVISIBLE);
			}

			// Difficulty decides how many of the four dots are enabled: the first for any value of
			// 0 or more, the others only below 3, 2 and 1. Difficulty 1 enables dots 1 to 3;
			// difficulty 3 enables dot 1 only.
			colorDotBackGround(viewHolder.diff1, trophyInSet.getDifficulty().intValue() >= 0);
			colorDotBackGround(viewHolder.diff2, trophyInSet.getDifficulty().intValue() < 3);
			colorDotBackGround(viewHolder.diff3, trophyInSet.getDifficulty().intValue() < 2);
			colorDotBackGround(viewHolder.diff4, trophyInSet.getDifficulty().intValue() < 1);

			final Picasso picasso = Picasso.get();

			// Hidden trophies get their own theme background color. Both cases set a color because
			// rows are recycled.
			if (trophyInSet.getHidden()) {
			    itemView.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.rowBackgroundHidden));
			} else {
			    itemView.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.rowBackground));
			}
			viewHolder.name.setText(trophyInSet.getTitle());

			viewHolder.description.setText(trophyInSet.getDetails());

			// With no earned date, the date text and its icon are gone and the description may use
			// two lines; with a date, the description is held to one line.
			viewHolder.dateEarned.setVisibility(trophyInSet.getDateEarned() == null ? View.GONE : View.VISIBLE);
            viewHolder.iconDateEarned.setVisibility(trophyInSet.getDateEarned() != null ? View.VISIBLE : View.GONE);
			viewHolder.dateEarned.setText(trophyInSet.getDateEarned() == null ? "" : DateUtils.format(trophyInSet.getDateEarned()));
			viewHolder.description.setSingleLine(trophyInSet.getDateEarned() != null);
			viewHolder.description.setMaxLines(trophyInSet.getDateEarned() != null?1:2);
			// Rating shown as a percent, so 12.5 becomes "12.5%".
			viewHolder.rarity.setText(String.format("%s%%", Float.toString(trophyInSet.getRating())));

            // A null hasTip counts as no tip.
            viewHolder.hasTips.setVisibility(trophyInSet.getHasTip() != null && trophyInSet.getHasTip()
                    ? View.VISIBLE : View.INVISIBLE);
            viewHolder.hasTipsBackground.setVisibility(trophyInSet.getHasTip() != null && trophyInSet.getHasTip()
                    ? View.VISIBLE : View.INVISIBLE);

			// Mutated before tinting, so the gray multiply filter stays on this copy and does not
			// tint other users of the same resource drawable.
			final Drawable placeholder = ContextCompat.getDrawable(mContext, R.drawable.ic_trophy_white_48dp);
			placeholder.mutate();
			placeholder.setColorFilter(ContextCompat.getColor(mContext, R.color.darker_gray), PorterDuff.Mode.MULTIPLY);

			// Spoiler mode: every trophy shows its art, and unearned ones are faded to alpha 80 of
			// 255 and get the outline type icon.
			if (displaySpoilers) {
				// Falls back to the bundled trophy icon when the image URL is null or empty.
				if (StringUtils.isNotEmpty(trophyInSet.getImage())) {
					picasso.load(trophyInSet.getImage())
							.resize(Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY)
							.transform(new RoundedTransformation(20, 0))
							.placeholder(placeholder)
							.into(viewHolder.avatar);
				} else {
					picasso.load(R.drawable.ic_trophy_white_48dp)
							.resize(Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY)
							.transform(new RoundedTransformation(20, 0))
							.placeholder(placeholder)
							.into(viewHolder.avatar);
				}

                // Cleared because a recycled avatar may still carry a lock tint from the other
                // branch.
                viewHolder.avatar.setColorFilter(null);
				viewHolder.avatar.setImageAlpha(trophyInSet.getDateEarned() == null?80:255);
				picasso.load(trophyInSet.getDateEarned() == null ? R.drawable.ic_trophy_outline_white_24dp : R.drawable.ic_trophy_white_24dp).into(viewHolder.icon);
				// Type icon tinted with the color TrophyType maps from the trophy's type.
				viewHolder.icon.setColorFilter(ContextCompat.getColor(mContext, TrophyType.getTrophyIconColorFromType(trophyInSet.getTrophyType())));

                // A title of "???" switches the avatar to a gray lock and masks the texts; this
                // later Picasso load into the same view replaces the art request made above.
                if (trophyInSet.getTitle().equals("???")) {
					picasso.load(R.drawable.ic_lock_outline_white_48dp)
							.resize(Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY)
							.transform(new RoundedTransformation(20, 0))
							.into(viewHolder.avatar);
					viewHolder.avatar.setColorFilter(ContextCompat.getColor(mContext, R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
					viewHolder.name.setText("???");
					viewHolder.description.setText("???");
					viewHolder.description.setSingleLine(true);
				}
            } else {
				// Non-spoiler mode: earned trophies show their art and unearned ones a lock. Alpha
				// is reset in case a spoiler-mode bind faded this recycled avatar.
				viewHolder.avatar.setImageAlpha(255);
				if (trophyInSet.getDateEarned() != null) {
					if (StringUtils.isNotEmpty(trophyInSet.getImage())) {
						picasso.load(trophyInSet.getImage())
								.resize(Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY)
								.transform(new RoundedTransformation(20, 0))
								.placeholder(placeholder)
								.into(viewHolder.avatar);
					} else {
						picasso.load(R.drawable.ic_trophy_white_48dp)
								.resize(Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY)
								.transform(new RoundedTransformation(20, 0))
								.placeholder(placeholder)
								.into(viewHolder.avatar);
					}

                    // Removes any lock tint left on a recycled avatar.
                    viewHolder.avatar.setColorFilter(null);

                    picasso.load(R.drawable.ic_trophy_white_24dp).into(viewHolder.icon);
					viewHolder.icon.setColorFilter(ContextCompat.getColor(mContext, TrophyType.getTrophyIconColorFromType(trophyInSet.getTrophyType())));
				} else {
				    // Unearned and not hidden: a lock tinted in the trophy type's color, with the
				    // outline type icon.
				    if (!trophyInSet.getHidden()) {
						picasso.load(R.drawable.ic_lock_white_48dp)
								.resize(Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY)
								.transform(new RoundedTransformation(20, 0))
								.into(viewHolder.avatar);
						viewHolder.avatar.setColorFilter(ContextCompat.getColor(mContext, TrophyType.getTrophyIconColorFromType(trophyInSet.getTrophyType())), PorterDuff.Mode.MULTIPLY);
						picasso.load(R.drawable.ic_trophy_outline_white_24dp).into(viewHolder.icon);
						viewHolder.icon.setColorFilter(ContextCompat.getColor(mContext, TrophyType.getTrophyIconColorFromType(trophyInSet.getTrophyType())));
				    } else {
						// Hidden and unearned: a gray lock, an outline icon in the platform gray,
						// and title and description masked as "???".
						picasso.load(R.drawable.ic_lock_outline_white_48dp)
								.resize(Constants.IMAGE_RESIZE_TROPHY, Constants.IMAGE_RESIZE_TROPHY)
								.transform(new RoundedTransformation(20, 0))
								.into(viewHolder.avatar);
						viewHolder.avatar.setColorFilter(ContextCompat.getColor(mContext, R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
						viewHolder.name.setText("???");
						viewHolder.description.setText("???");
						viewHolder.description.setSingleLine(true);
						picasso.load(R.drawable.ic_trophy_outline_white_24dp).into(viewHolder.icon);
						viewHolder.icon.setColorFilter(ContextCompat.getColor(mContext, android.R.color.darker_gray));
                    }
                }
            }
		}
		return itemView;

	}

	/**
	 * Only toggles the enabled state; how a disabled dot looks is left to its background drawable.
	 */
	private static void colorDotBackGround(View dot, boolean hasStar) {
		dot.setEnabled(hasStar);
      }

    /**
     * Rebinds the visible rows so the new spoiler mode takes effect at once.
     */
    public void setDisplaySpoilers(boolean displaySpoilers) {
        this.displaySpoilers = displaySpoilers;
        notifyDataSetChanged();
    }

	/**
	 * Trophy list filters
	 *
	 */
	private class TrophyFilter extends Filter {

		/**
		 * Runs off the main thread, as Filter provides. The constraint is ignored and
		 * currentFilter drives the selection, working on a copy of items.
		 */
		@Override
		protected Filter.FilterResults performFiltering(final CharSequence constraint) {
			final FilterResults res = new FilterResults();
			final List<ITrophyListItem> allList = new ArrayList<ITrophyListItem>(items);
			final List<ITrophyListItem> filteredList = new ArrayList<ITrophyListItem>();

			// Section headers pass both the earned and the missing filters, so each DLC group
			// keeps its header even if all its trophies are dropped.
			if ("FILTER_TROPHY_ALL".equals(currentFilter)) {
				int i = 0, l = allList.size();
				for (; i < l; i++) {
					filteredList.add(allList.get(i));
				}
			} else {
			    if ("FILTER_TROPHY_EARNED".equals(currentFilter)) {
					int i = 0, l = allList.size();
					for (; i < l; i++) {
					    if (allList.get(i).isDLCSection()){
                        	filteredList.add(allList.get(i));
                        } else{
                        	if (((Trophy) allList.get(i)).getDateEarned() != null) {
								filteredList.add(allList.get(i));
                        	}
                        }
					}
				} else {
				    if ("FILTER_TROPHY_MISSING".equals(currentFilter)) {
						int i = 0, l = allList.size();
						for (; i < l; i++) {
						    if (allList.get(i).isDLCSection()){
						    	filteredList.add(allList.get(i));
                            } else {
								if (((Trophy) allList.get(i)).getDateEarned() == null) {
									filteredList.add(allList.get(i));
								}
                            }
                        }
                    }
                }
            }

			// Collections.sort is stable, so pairs the comparator reports as equal, such as a
			// header and any trophy, keep their order from items.
			Collections.sort(filteredList, new TrophyComparator(currentSort));

			res.values = filteredList;
			res.count = filteredList.size();

			return res;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(final CharSequence constraint, final Filter.FilterResults results) {
			// Runs on the main thread. fitems, which getCount and getView read, is swapped first,
			// and then ArrayAdapter's own list is rebuilt with the same rows so getItem matches.
			fitems = (ArrayList<ITrophyListItem>) results.values;
			notifyDataSetChanged();
			clear();
			final int count = fitems == null ? 0 : fitems.size();
			int i = 0;
			for (; i < count; i++) {
				add(fitems.get(i));
			}
		}
	}

	@Override
	public final Filter getFilter() {
		// Created lazily and reused, so every call returns the same TrophyFilter.
		if (filter == null) {
			filter = new TrophyFilter();
		}

		return filter;
	}

	@Override
	public int getItemViewType(int position) {
	  return !fitems.get(position).isDLCSection() ? VIEW_TYPE_TASK : VIEW_TYPE_SECTION;
	}

	@Override
	public void setCurrentFilter(final String currFilter) {
		this.currentFilter = currFilter;
	}

    @Override
    public void setCurrentPlatformFilter(String platformFilter) {
        // ignored
    }

    public int getCurrentSort() {
		return currentSort;
	}

	public String getCurrentFilter() {
		return currentFilter;
	}

	@Override
	public void setCurrentSort(final int sort) {
		// Like the filter, takes effect only on the next filter run.
		this.currentSort = sort;
	}

	
	/**
	 * True for any filter value other than FILTER_TROPHY_ALL.
	 */
	public boolean hasActiveFilter() {
		return !("FILTER_TROPHY_ALL".equals(currentFilter));
	}

	/**
	 * Two view types: DLC section rows and trophy rows.
	 *
	 * @return number of possible item types
	 */
	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType returns, 0 and 1.
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section rows (type 0) stay pinned at the top while the list scrolls.
		return viewType == 0;
	}

}
