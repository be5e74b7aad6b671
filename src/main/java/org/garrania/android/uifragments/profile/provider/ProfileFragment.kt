/*
 * Shows the provider profile as up to four sections: personal, account, contact and demographic.
 * Each section is a layout made visible plus a RecyclerView bound to a new InputAdapter over one
 * of the presenter's item sources. The constructor flag chooses which sections appear: the
 * recertification flow shows only contact and demographic. reloadProfile rebuilds the same
 * sections and then notifies the receiver given through setReceiver, if one is set. The presenter
 * is created in onViewCreated, so the setup methods and reloadProfile rely on that having run
 * first.
 */
package org.garrania.android.uifragments.profile.provider

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.presenters.profile.provider.ProfilePresenter
import org.garrania.android.recyclerview.common.InputAdapter
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.views.profile.provider.IProfile

class ProfileFragment(isRecertFlow: Boolean = false) : BaseFragment() {
    companion object {
        const val Tag = "PROFILE_FRAGMENT"
    }

    private lateinit var presenter: IProfile.Presenter
    /**
     * Stays null until setReceiver is called; reloadProfile then skips the notification.
     */
    private var _receiver: ResultReceiver? = null
    /**
     * Kept only in this field and never written to the arguments.
     */
    private val _isRecertFlow = isRecertFlow

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter receives this fragment and a string equal to Tag.
        presenter = ProfilePresenter(this, "PROFILE_FRAGMENT")

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack)
                .setOnClickListener { parentFragmentManager.popBackStackImmediate() }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text =
                getString(R.string.profile)
        // The recertification flow only shows contact and demographic info
        if (_isRecertFlow) {
            setupContact()
            setupDemographic()
        }
        else if (!_isRecertFlow) {
            setupPersonal()
            setupAccount()
            setupContact()
            setupDemographic()
        }
    }

    /**
     * Rebuilds the sections shown for the flow the screen was opened in. Then it notifies the
     * receiver.
     */
    fun reloadProfile() {
        // Uses the same flag as onViewCreated, so a reload never shows sections the first build
        // left out.
        if (!_isRecertFlow) {
            setupPersonal()
            setupAccount()
        }
        setupContact()
        setupDemographic()
        // Result code 0 with no data bundle. The safe call means nothing is sent when no receiver
        // is set.
        _receiver?.send(0, null)
    }

    private fun setupPersonal() {
        // The container is shown first, then its list is bound.
        requireView().findViewById<LinearLayout>(R.id.personal_info_layout).visibility =
                View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.personal_info_list).apply {
            // Each call builds a new adapter, so a reload picks up whatever the presenter's source
            // returns at that moment.
            adapter = InputAdapter(presenter.personalInfoItemSource())
            layoutManager = LinearLayoutManager(context)
            // Turns off the list's own nested scrolling, leaving scroll gestures to its parent.
            isNestedScrollingEnabled = false
        }
    }

    private fun setupAccount() {
        requireView().findViewById<LinearLayout>(R.id.account_info_layout).visibility =
                View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.account_info_list).apply {
            adapter = InputAdapter(presenter.accountInfoItemSource())
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
        }
    }

    private fun setupContact() {
        requireView().findViewById<LinearLayout>(R.id.contact_info_layout).visibility =
                View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.contact_info_list).apply {
            adapter = InputAdapter(presenter.contactInfoItemSource())
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
        }
    }

    private fun setupDemographic() {
        requireView().findViewById<LinearLayout>(R.id.demographic_info_layout).visibility =
                View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.demographic_info_list).apply {
            adapter = InputAdapter(presenter.demographicInfoItemSource())
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only one receiver is kept; a later call replaces the earlier one.
     */
    fun setReceiver(resultReceiver: ResultReceiver) {
        _receiver = resultReceiver
    }

}
