/*
 * Full-screen, searchable multi-select list of profiles. Typing filters the full list by a
 * case-insensitive substring of the username and gives the adapter both the query and the filtered
 * rows. The adapter reports the selection count, which enables Submit only when it is above zero.
 * Submit passes the adapter's selected profiles to the callback, then closes.
 */
package com.dranelix.yapsnapp.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.ui.adapters.RecipientListAdapter
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.google.android.material.button.MaterialButton
import java.util.Locale

class RecipientSelectionDialog(activity: Activity?, profileList: List<PSNProfile>?, onSubmitUnit: (List<PSNProfile>) -> Unit) : AppCompatDialogFragment(), androidx.appcompat.widget.SearchView.OnQueryTextListener, RecipientListAdapter.RecipientSelectionListener {

    /**
     * Only for the FragmentManager, which re-creates a shown dialog after a rotation or a process
     * restore. The friends and the callback are not kept, so that copy closes in onCreate.
     */
    constructor() : this(null, null, {})

    private lateinit var mAdapter   : RecipientListAdapter
    private var mRecipients         : List<PSNProfile>              = profileList ?: listOf()
    private var onSubmitListener    : (List<PSNProfile>) -> Unit    = onSubmitUnit
    /**
     * Lazy so the fallback requireActivity() only runs once the fragment is attached.
     */
    private val mActivity           : Activity                      by lazy { activity ?: requireActivity() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Stops DialogFragment from building and showing a dialog for this copy.
            showsDialog = false
            dismiss()
        }
    }

    override fun onQueryTextChange(newText: String?) : Boolean {
        val searchText = newText.toString().toLowerCase(Locale.getDefault())
        mAdapter.apply {
            // The adapter gets the lower-cased form, as it searches the lower-cased name.
            setQuery(searchText)
            // Always filters the full list, so deleting characters brings rows back; an empty
            // query matches every profile.
            setProfileList(this@RecipientSelectionDialog.mRecipients.filter { it.username.toLowerCase(Locale.getDefault()).contains(searchText) })
        }
        return true
    }

    /**
     * Returning false leaves the submit action to SearchView's default handling.
     */
    override fun onQueryTextSubmit(query: String?) : Boolean = false

    override fun onRecipientSelected(nbRecipients: Int) {

        // The dialog may not exist yet, hence the safe calls.
        dialog?.findViewById<MaterialButton>(R.id.selectDialogSubmit)?.apply {

            // Enable or disable the submit button
            isEnabled = nbRecipients > 0

        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {

        // Apply style
        setStyle(STYLE_NORMAL, ThemeUtils.getCurrentTheme(mActivity))
        return super.onCreateDialog(savedInstanceState).apply {

            // Fullscreen stuff
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            // NOT_TOUCH_MODAL lets touches outside the dialog window pass to windows behind it.
            window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)

            // Set view
            setContentView(R.layout.select_recipient_dialog)

            // Set fullscreen
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Create adapter
            mAdapter = RecipientListAdapter(mRecipients, mActivity, this@RecipientSelectionDialog)

            // Find RecyclerView
            findViewById<RecyclerView>(R.id.selectDialogRecipientList).apply {

                layoutManager           = LinearLayoutManager(mActivity)
                adapter                 = mAdapter
                itemAnimator            = DefaultItemAnimator()

            }

            // Find SearchView
            findViewById<androidx.appcompat.widget.SearchView>(R.id.selectDialogSearchView).apply {
                setOnQueryTextListener(this@RecipientSelectionDialog)
                // A tap anywhere on the SearchView expands it, not only on its icon.
                setOnClickListener { onActionViewExpanded() }
            }

            // Find "Cancel" button
            findViewById<MaterialButton>(R.id.selectDialogCancel).apply {

                setOnClickListener {
                    this@RecipientSelectionDialog.dismiss()
                }

            }

            // Find "Submit" button
            findViewById<MaterialButton>(R.id.selectDialogSubmit).apply {

                setOnClickListener {
                    // Reads the selection at click time, before the dialog closes.
                    onSubmitListener(mAdapter.getSelectedProfiles())
                    this@RecipientSelectionDialog.dismiss()
                }

            }

            findViewById<MaterialButton>(R.id.selectDialogSubmit)?.apply {

                // Disable submit button by default
                isEnabled = false

            }

        }

    }

}
