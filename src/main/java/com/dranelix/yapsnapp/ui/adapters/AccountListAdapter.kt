/*
 * Displays PSN accounts together with their main profile in a RecyclerView and reports a tapped
 * row's PSNAccount to an AccountClickListener. setAccountList replaces the contents. If rows are
 * already shown, it diffs old against new with PostDiffCallback and dispatches per-row updates,
 * otherwise it adds everything and refreshes the whole list. Rows match on account username and
 * count as unchanged when the two entries are equal.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNAccountWithProfiles

class AccountListAdapter(mInitialValues: List<PSNAccountWithProfiles>, activity: Activity, listener: AccountClickListener) : RecyclerView.Adapter<AccountListAdapter.PSNAccountViewHolder>() {

    /**
     * The adapter's own copy, kept separate from the list the caller passes in.
     */
    private val data: MutableList<PSNAccountWithProfiles> = ArrayList()
    private var mActivity: Activity = activity

    private val mListener: AccountClickListener = listener

    init {
        data.addAll(mInitialValues)
    }

    fun setAccountList(accountList: List<PSNAccountWithProfiles>) {
        if(data.isNotEmpty()){
            // The diff must be computed before data is cleared, because PostDiffCallback holds
            // this same list rather than a copy. It runs on the calling thread, so large lists
            // block it.
            val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(PostDiffCallback(data, accountList))

            data.clear()
            data.addAll(accountList)

            // Dispatching after data has been replaced means RecyclerView sees the new contents
            // when it reacts to each change. A new empty list removes every row here.
            result.dispatchUpdatesTo(this)
        } else {
            // With nothing shown there is nothing to diff against, so a full refresh is cheaper.
            data.addAll(accountList)
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    private fun getItemAt(position: Int): PSNAccountWithProfiles {
        return this.data[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are the last-update time in milliseconds, or 0 when the account or its lastUpdate is
        // null. Two accounts updated in the same millisecond therefore share an id.
        return getItemAt(position).account?.lastUpdate?.time ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PSNAccountViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.account_list_item, parent, false)
        return PSNAccountViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PSNAccountViewHolder, position: Int) {

        val account = data[position]

        setAccount(account, holder)
    }

    private fun setAccount(accountWithProfiles: PSNAccountWithProfiles, holder: PSNAccountViewHolder) {
        holder.itemView.setOnClickListener {
            // The account is unwrapped only when tapped, so an entry without an account binds fine
            // but throws on click.
            mListener.onAccountClicked(accountWithProfiles.account!!)
        }

        // The main profile's username fills the name view, while the account's own username goes
        // into the email view.
        holder.userName.text = accountWithProfiles.mainProfile?.username
        holder.userEmail.text = accountWithProfiles.account?.username
        Glide.with(mActivity)
            .load(accountWithProfiles.mainProfile?.avatar)
            .into(holder.userImage)
    }

    inner class PostDiffCallback(private val oldAccountList: List<PSNAccountWithProfiles>, private val newAccountList: List<PSNAccountWithProfiles>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldAccountList.size
        }

        override fun getNewListSize(): Int {
            return newAccountList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Two entries whose account or username is null both compare as null and therefore
            // count as the same item.
            return oldAccountList[oldItemPosition].account?.username == newAccountList[newItemPosition].account?.username
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Uses equals of PSNAccountWithProfiles, so a row is rebound only when that equals
            // reports a difference.
            return oldAccountList[oldItemPosition] == newAccountList[newItemPosition]
        }
    }

    class PSNAccountViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val userEmail: TextView = item.findViewById(R.id.accountEmail)
        val userName: TextView = item.findViewById(R.id.accountName)
        val userImage: ImageView = item.findViewById(R.id.accountImage)
    }

    interface AccountClickListener {
        fun onAccountClicked(account: PSNAccount)
    }

}
