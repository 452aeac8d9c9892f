/*
 * Lists the stored PSN accounts with their profiles and lets the user pick one or add another. The
 * view model supplies the account list, which is pushed into the adapter on each change, and the
 * adapter reports taps back through onAccountClicked. Picking an account stores it as the last
 * account, opens MainActivity and closes this screen.
 */
package com.dranelix.yapsnapp.activities

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNAccountWithProfiles
import com.dranelix.yapsnapp.ui.adapters.AccountListAdapter
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.viewmodel.AccountListViewModel
import com.dranelix.yapsnapp.viewmodel.factory.AccountListViewModelFactory
import kotlinx.android.synthetic.main.activity_account_list.*

class AccountListActivity : YaPSNappActivity(), AccountListAdapter.AccountClickListener {
    private lateinit var mAdapter: AccountListAdapter
    private lateinit var viewModel: AccountListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that it is in place before the layout is
        // inflated.
        ThemeUtils.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_list)
        // Toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.title = getString(R.string.account_selection_activity_title)
        title = toolbar.title

        viewModel =
            ViewModelProvider(this, AccountListViewModelFactory(YaPSNappApplication.instance))[AccountListViewModel::class.java]
        // The observer uses mAdapter, which is assigned below, so mAdapter must be set before the
        // first update reaches it.
        viewModel.psnAccountList.observe(
            this
        ) { psnAccounts -> mAdapter.setAccountList(psnAccounts) }

        mAdapter = AccountListAdapter(emptyList<PSNAccountWithProfiles>(), this, this)
        mAdapter.setHasStableIds(true)
        with(accountListRecyclerView) {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
        }
        accountListFab.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            // The ADD_ACCOUNT extra set to true is passed to LoginActivity.
            intent.putExtra("ADD_ACCOUNT",true)
            startActivity(intent)
        }

    }

    override fun onAccountClicked(account: PSNAccount) {
        viewModel.setLastAccount(account)
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        this.finish()
    }
}
