/*
 * Shows the user's email addresses: a header with the count, a primary-address row, and a list of
 * additional addresses. Each call to onViewCreated makes a new presenter and reads all three
 * values from it. The add button opens AddEmailFragment. Tapping an additional address slides an
 * EmailMenu for that address over this screen. Both of those screens later pop back to the entry
 * named EmailFragment.Tag.
 */
package org.garrania.android.uifragments.profile.provider.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.presenters.profile.provider.contact.EmailPresenter
import org.garrania.android.recyclerview.profile.AdditionalEmailAdapter
import org.garrania.android.uifragments.common.InputFragment
import org.garrania.android.utility.UtilFunctions

class EmailFragment(parentTag : String = "") : InputFragment() {
    
    companion object {
        const val Tag = "EMAIL_FRAGMENT"
    }
    
    /**
     * - Private-vars
     */
    private lateinit var _presenter : EmailPresenter
    private lateinit var _mAdapter : AdditionalEmailAdapter


    /**
     * - Lifecycle
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_email, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupNavigation("Edit Email")

        // The presenter takes no view and is only queried directly, so it must exist before onLoad
        // reads from it.
        _presenter = EmailPresenter()

        this.onLoad()
    }

    /**
     * onLoad
     */
    fun onLoad() {
        val emailCount = _presenter.totalEmails()
        // 0 gives "No Addresses", 1 gives "1 Address" and 3 gives "3 Addresses".
        this.requireView().findViewById<TextView>(R.id.email_count_header_textview).text = if (emailCount == 0) { "No Addresses" } else if (emailCount == 1) { "$emailCount Address"} else { "$emailCount Addresses" }

        this.requireView().findViewById<Button>(R.id.email_add_button).setOnClickListener {
            // AddEmailFragment returns here by popping to EmailFragment.Tag after a save succeeds.
            addFragment(AddEmailFragment(), AddEmailFragment.Tag)
        }

        this.primaryEmail()
        this.additionalEmails()
    }

    /**
     * primaryEmail
     */
    private fun primaryEmail() {
        val primary = _presenter.primaryEmail()

        // With no primary address, the row is set to GONE so it takes no space.
        if (primary != null) {
            this.requireView().findViewById<LinearLayout>(R.id.primary_email_layout).visibility = View.VISIBLE
            this.requireView().findViewById<TextView>(R.id.primary_email_textview).text = primary.address
        }
        else {
            this.requireView().findViewById<LinearLayout>(R.id.primary_email_layout).visibility = View.GONE
        }
    }

    /**
     * additionalEmails
     */
    private fun additionalEmails() {
        val emails = _presenter.additionalEmails()

        // _mAdapter is assigned only when the list has at least one address; with an empty list it
        // stays uninitialized and must not be read.
        if (emails.any()) {
            this.requireView().findViewById<RecyclerView>(R.id.email_recycler_view).visibility = View.VISIBLE
            // The click receives the tapped EmailModel. The menu is added on top in
            // email_container, not replaced, so the list stays underneath. Its back-stack entry is
            // named EmailMenu.Tag. commitAllowingStateLoss still commits after the state has been
            // saved, where commit would throw.
            _mAdapter = AdditionalEmailAdapter(emails, onClick = {
                UtilFunctions.hideKeyboard(this.requireView())

                val transaction = parentFragmentManager.beginTransaction()
                val menu = EmailMenu.getInstance(it)
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_out_up)
                transaction.add(R.id.email_container, menu)
                transaction.addToBackStack( EmailMenu.Tag)
                transaction.commitAllowingStateLoss()

            })
            
            this.requireView().findViewById<RecyclerView>(R.id.email_recycler_view).apply {
                // A LinearLayoutManager with no other settings lays the rows out in one vertical
                // list.
                layoutManager = LinearLayoutManager(context)
                adapter = _mAdapter
            }
        }
        else {
            this.requireView().findViewById<RecyclerView>(R.id.email_recycler_view).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
