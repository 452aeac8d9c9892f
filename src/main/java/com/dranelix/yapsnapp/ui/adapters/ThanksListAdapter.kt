/*
 * Lists acknowledgements, each with a title, a description and an image. Tapping a row opens the
 * item's link in whatever app handles it. Item ids are derived from the title through a
 * GuidToIdMap that lives as long as the adapter.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.activities.ThanksActivity
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.GuidToIdMap

class ThanksListAdapter(
        mInitialValues: List<ThanksActivity.ThanksItem>,
        private var mActivity: ThanksActivity
) : RecyclerView.Adapter<ThanksListAdapter.ThanksItemViewHolder>() {

    private var data: MutableList<ThanksActivity.ThanksItem> = mutableListOf<ThanksActivity.ThanksItem>().apply {
        addAll(mInitialValues)
    }

    private val guidToIdMap = GuidToIdMap()

    override fun getItemCount(): Int = data.size

    /**
     * The id comes from the item's title through guidToIdMap, not from its position.
     */
    override fun getItemId(position: Int): Long {
        return guidToIdMap.getIdByGuid(data[position].title)
    }

    class ThanksItemViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {

        val mTitle: TextView = mView.findViewById(R.id.thanksTitle)
        val mImage: ImageView = mView.findViewById(R.id.thanksImage)
        val mDescription: TextView = mView.findViewById(R.id.thanksDescription)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThanksItemViewHolder {
        return ThanksItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.thanks_list_item, parent, false) )
    }

    override fun onBindViewHolder(holder: ThanksItemViewHolder, position: Int) {
        setThanksItem(data[position], holder)
    }

    private fun setThanksItem(thanksItem: ThanksActivity.ThanksItem, holder: ThanksItemViewHolder) {
        // Builds an ACTION_VIEW intent from the link string. The system picks the app that handles
        // the URI, and the owning ThanksActivity starts it.
        holder.itemView.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(thanksItem.link))
            mActivity.startActivity(intent)
        }
        holder.mTitle.text = thanksItem.title
        holder.mDescription.text = thanksItem.desc

        // The request is tied to the image view rather than the activity. Loading into the same
        // recycled view again replaces the earlier request.
        GlideApp.with(holder.mImage).load(thanksItem.img).into(holder.mImage)
    }
}
