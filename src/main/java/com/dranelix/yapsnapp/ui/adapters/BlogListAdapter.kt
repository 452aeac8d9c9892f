/*
 * Shows RSS items in a RecyclerView; each row has a title, a date, an image loaded through
 * GlideApp, and an HTML description in a WebView that the title or arrow folds in and out. The
 * adapter keeps its own list. A new list replaces it through a title-keyed DiffUtil diff, or
 * through a full refresh when the list was empty. Row taps go back to the owning BlogFragment with
 * the item under the tap.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.fragments.BlogFragment
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.GuidToIdMap
import com.dranelix.yapsnapp.utils.ViewUtils
import me.toptas.rssconverter.RssItem

class BlogListAdapter(mInitialValues: List<RssItem>,
                      fragment: BlogFragment)
    : RecyclerView.Adapter<BlogListAdapter.RssItemViewHolder>() {

    /**
     * Holds a copy of whatever lists are passed in, so changes the caller makes to its own list
     * later don't reach the adapter.
     */
    private var data: MutableList<RssItem> = ArrayList()
    private var mFragment: BlogFragment = fragment
    private val guidToIdMap = GuidToIdMap()

    init {
        this.data.addAll(mInitialValues)
    }

    fun setItemList(rssItems: List<RssItem>) {
        if (!this.data.isEmpty()) {
            // The diff must run before the clear. PostDiffCallback reads this.data by reference,
            // so clearing first would compare an empty list with the new one.
            val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(PostDiffCallback(this.data, rssItems ))
            this.data.clear()
            this.data.addAll(rssItems)
            result.dispatchUpdatesTo(this)
        } else {
            this.data.clear()
            this.data.addAll(rssItems)
            // Nothing to diff against, so every row is rebound.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

    fun getItemAt(position: Int): RssItem {
        return this.data[position]
    }

    override fun getItemId(position: Int): Long {
        val title: String? = data[position].title
        // Ids are taken from the title, not a guid. Untitled items all map to the id that
        // GuidToIdMap returns for "".
        return guidToIdMap.getIdByGuid(title ?: "")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RssItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.blog_list_item, parent, false)

        return RssItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RssItemViewHolder, position: Int) {
        setRssItem(data[position], holder)

        holder.itemView.setOnClickListener {
            // Reads the position at tap time rather than the bound one, because later diffs can
            // move the row. NO_POSITION means the row is being removed or is waiting for layout.
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                mFragment.onRssItemClicked(data[currentPosition])
            }
        }
    }

    private fun setRssItem(rssItem: RssItem, holder: RssItemViewHolder) {
        // Recycled holders may arrive expanded, so every bind resets to collapsed. The arrow sits
        // at 180° here, and each tap turns it a further 180°, so it stays in step with the
        // content.
        holder.mContent.visibility=View.GONE
        holder.mExpand.rotation = 180f
        holder.mTitle.text = rssItem.title
        holder.mTitle.setOnClickListener {
            holder.mContent.visibility = ViewUtils.getViewSwitchVisibility(holder.mContent.visibility)
            holder.mExpand.animate().rotationBy(180F).start()
        }
        holder.mExpand.setOnClickListener {
            holder.mContent.visibility = ViewUtils.getViewSwitchVisibility(holder.mContent.visibility)
            holder.mExpand.animate().rotationBy(180F).start()
        }
        holder.mDate.text = rssItem.publishDate
        GlideApp.with(mFragment).load(rssItem.image).into(holder.mImage)
        // Renders the description as HTML with no base URL, so relative links in it have nothing
        // to resolve against.
        holder.mContent.loadDataWithBaseURL(null, rssItem.description, "text/html", "UTF-8", null)
    }

    /**
     * Implementation of RecyclerView.ViewHolder, holds references to views for the item
     */
    class RssItemViewHolder(mView: View) : RecyclerView.ViewHolder(mView)  {
        val mTitle: TextView = mView.findViewById<AppCompatTextView>(R.id.blogTitle)
        val mImage: ImageView = mView.findViewById<AppCompatImageView>(R.id.blogImage)
        val mDate: TextView = mView.findViewById<AppCompatTextView>(R.id.blogDate)
        val mContent: WebView = mView.findViewById<WebView>(R.id.blogContent)
        val mExpand: ImageView = mView.findViewById<AppCompatImageView>(R.id.blogExpand)
    }

    //Implementation of DiffUtil.Callback
    inner class PostDiffCallback(private val oldItemList: List<RssItem>, private val newItemList: List<RssItem>) // Callback() for comparison of Old and New data
        : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItemList.size
        }

        override fun getNewListSize(): Int {
            return newItemList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Titles serve as identity, the same key getItemId uses. Two posts with the same title
            // are treated as one moved item.
            return oldItemList[oldItemPosition].title == newItemList[newItemPosition].title
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Relies on RssItem's equals to decide whether a row needs rebinding.
            return oldItemList[oldItemPosition] == newItemList[newItemPosition]
        }
    }
}
