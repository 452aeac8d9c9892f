/*
 * Shows a full-screen list of purchasable items sorted by price, excluding the one whose sku is
 * "yapsnapp.premium". The adapter calls onPurchaseSelected for a tapped item, which hands it
 * straight to the constructor's callback. The activity, list and callback come only through the
 * constructor.
 */
package com.dranelix.yapsnapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.ui.adapters.PurchaseListAdapter
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.google.android.material.button.MaterialButton

class PurchaseSelectionDialog (activity: Activity, skuList: List<SkuDetails>?, onSubmitUnit: (SkuDetails) -> Unit) : AppCompatDialogFragment(), PurchaseListAdapter.PurchaseSelectionListener {

    private lateinit var mAdapter   : PurchaseListAdapter
    /**
     * A null list becomes empty, so the dialog opens with no rows.
     */
    private var mPurchaseList       : List<SkuDetails>      = skuList ?: listOf()
    private var onSubmitListener    : (SkuDetails) -> Unit  = onSubmitUnit
    private val mActivity           : Activity              = activity

    override fun onPurchaseSelected(purchase: SkuDetails) {
        // Does not dismiss the dialog itself; the callback decides what follows.
        onSubmitListener(purchase)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {

        // Apply style
        setStyle(STYLE_NORMAL, ThemeUtils.getCurrentTheme(mActivity))
        return super.onCreateDialog(savedInstanceState).apply {

            // Set view
            setContentView(R.layout.select_purchase_dialog)

            // Set fullscreen
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Create adapter
            mAdapter = PurchaseListAdapter(mPurchaseList.sortedBy(SkuDetails::getPriceAmountMicros).filter { it.sku != "yapsnapp.premium" }, mActivity, this@PurchaseSelectionDialog)

            // Find RecyclerView
            findViewById<RecyclerView>(R.id.selectDialogPurchaseList).apply {

                layoutManager           = LinearLayoutManager(mActivity)
                adapter                 = mAdapter
                itemAnimator            = DefaultItemAnimator()

            }

            // Find "Cancel" button
            findViewById<MaterialButton>(R.id.selectDialogCancel).apply {

                setOnClickListener {
                    // Closes without calling the callback.
                    this@PurchaseSelectionDialog.dismiss()
                }

            }

        }

    }

}
