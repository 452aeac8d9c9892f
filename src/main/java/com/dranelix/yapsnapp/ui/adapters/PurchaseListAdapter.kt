/*
 * Lists in-app purchase offers from Play Billing SkuDetails, showing each one's title,
 * description, price and an image picked by SKU, and passes the tapped offer to a
 * PurchaseSelectionListener. Items are copied once at construction, and no method here changes
 * them afterwards. The Activity is used only to resolve tint colors.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.utils.GlideApp

class PurchaseListAdapter(mInitialValues: List<SkuDetails>, activity: Activity, listener: PurchaseSelectionListener) : RecyclerView.Adapter<PurchaseListAdapter.PurchaseViewHolder>() {
    private var mActivity: Activity = activity
    /**
     * Callback for taps; it receives the SkuDetails of the row that was tapped.
     */
    interface PurchaseSelectionListener {
        fun onPurchaseSelected(purchase: SkuDetails)
    }

    private val data: MutableList<SkuDetails> = ArrayList()
    private var mListener: PurchaseSelectionListener = listener

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.purchase_list_item, parent, false)
        return PurchaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        val purchase = data[position]
        setPurchase(purchase, holder)
    }

    private fun setPurchase(purchase: SkuDetails, holder: PurchaseViewHolder) {
        // Captures the bound SkuDetails, so the listener gets the offer this row showed when it
        // was last bound; rebinding replaces the listener.
        holder.itemView.setOnClickListener {
            mListener.onPurchaseSelected(purchase)
        }

        holder.purchaseTitle.text = purchase.title
        holder.purchaseDescription.text = purchase.description
        holder.purchasePrice.text = purchase.price

        // Image by SKU: the millionnaire and coffee SKUs get their own drawables, and every other
        // SKU gets the trophy drawable.
        when(purchase.sku) {
            "yapsnapp.millionnaire" -> GlideApp.with(holder.purchaseImage).load(R.drawable.island).into(holder.purchaseImage)
            "yapsnapp.coffee" -> GlideApp.with(holder.purchaseImage).load(R.drawable.coffee).into(holder.purchaseImage)
            else -> GlideApp.with(holder.purchaseImage).load(R.drawable.trophy).into(holder.purchaseImage)
        }
        // Tints the trophy image for the four tier SKUs with the matching trophy color; for any
        // other SKU this when makes no call.
        when(purchase.sku) {
            "yapsnapp.platinum" -> holder.purchaseImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.trophy_platinum))
            "yapsnapp.bronze" -> holder.purchaseImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.trophy_bronze))
            "yapsnapp.silver" -> holder.purchaseImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.trophy_silver))
            "yapsnapp.gold" -> holder.purchaseImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.trophy_gold))
        }
    }

    class PurchaseViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val purchaseTitle: TextView = mView.findViewById(R.id.purchaseTitle)
        val purchaseImage: ImageView = mView.findViewById(R.id.purchaseImage)
        val purchaseDescription: TextView = mView.findViewById(R.id.purchaseDescription)
        val purchasePrice: TextView = mView.findViewById(R.id.purchasePrice)
    }

    /**
     * Copies the initial offers into data, which is declared above and so is already initialized
     * here.
     */
    init {
        data.addAll(mInitialValues)
    }
}
