/*
 * A screen for adding an affiliation: the user picks an agency state, then an agency from that
 * state, and submits through the presenter. Medical directors also enter a license number and a
 * license state. Each state picker is pushed onto the parent fragment manager and returns its pick
 * as a fragment result, which is forwarded to one of two ResultReceivers that update the labels
 * and tell the presenter. load() shows a loading screen before each presenter request, and the
 * presenter answers through populateAgencies, onError, onAssigned or enableReviewButton. On
 * success the screen pops back to the tag given to getInstance and sends code 0 to the caller's
 * receiver.
 */
package org.garrania.android.uifragments.affiliation

import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import org.garrania.android.R
import org.garrania.android.enumerations.geography.LocationType
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.presenters.affiliation.AddAffiliatePresenter
import org.garrania.android.resources.ReferenceDataResource
import org.garrania.android.uiactivities.BackgroundActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.affiliation.IAddAffiliate

// This class is for adding affiliations to a provider's profile

class AddAffiliate: Fragment(), IAddAffiliate.View {
    // Globals
    lateinit var presenter: IAddAffiliate.Presenter
    /**
     * Layout resource inflated in onCreateView.
     */
    val layout = R.layout.fragment_add_affiliate
    /**
     * Set in onViewCreated before any click can happen, so the agency-selection callback in
     * populateAgencies can always write the chosen agency into it.
     */
    lateinit var name: TextView
    // List of licensing states
    val states = ReferenceDataResource.getFilteredLocationNames(LocationType.State)

    companion object{
        // Argument keys used by getInstance and read back in onAssigned. STATE_TAG is the key both
        // receivers read the picked state name from in the result bundle.
        const val NAVIGATE_TAG = "NAVIGATE_TAG"
        const val RECEIVER = "Receiver"
        const val STATE_TAG = "AGENCY_STATE_TAG"
        // Request keys under which the state pickers send their pick as a fragment result
        private const val AGENCY_STATE_KEY = "AGENCY_STATE_KEY"
        private const val LICENSE_STATE_KEY = "LICENSE_STATE_KEY"
        // navigateTag should name an entry already on the parent back stack, because onAssigned
        // pops back to it. The receiver gets code 0 with an empty bundle once the affiliation is
        // assigned.
        fun getInstance(navigateTag: String, receiver: ResultReceiver): AddAffiliate {
            val affiliate = AddAffiliate()
            val bundle = Bundle()
            bundle.putParcelable(RECEIVER, receiver)
            bundle.putString(NAVIGATE_TAG, navigateTag)
            affiliate.arguments = bundle
            return affiliate
        }
    }

    // callback when state is selected from list for medical license
    private val _licenseStateReceiver = object : ResultReceiver(null) {
        // Acts only on code 1, the code the fragment result listener sends. The label is reset to
        // the placeholder and then overwritten with the state. The bundle must hold a STATE_TAG
        // string or the non-null assertions throw. Because the receiver has a null handler, send
        // runs this method directly on the caller's thread.
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            if (resultCode == 1) {
                UIUtils.setupTV(view!!.findViewById(R.id.medical_license_state), R.string.medical_license_state).apply {
                    setText("-- Select --")
                    resultData!!.getString(STATE_TAG)!!.also { state ->
                        setText(state)
                        presenter.licenseStateSelected(state)
                    }
                }
            }
        }
    }

    // callback when state is selected from list for agency
    private val _agencyStateReceiver = object : ResultReceiver(null) {
        // The picked state does not fetch agencies right away. It replaces the agency_name click
        // listener, so a later tap fetches agencies for that state. Picking "Ohio" and then
        // "Texas" leaves only the Texas listener, so agencies are looked up for Texas.
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            if (resultCode == 1) {
                // shows the selected state
                UIUtils.setupTV(view!!.findViewById(R.id.agency_state), R.string.agency_state, getString(R.string.select_spinner)).apply {
                    resultData!!.getString(STATE_TAG)!!.also { state ->
                        setText(state)
                        view!!.findViewById<View>(R.id.agency_name).setOnClickListener {
                            load()
                            // If agency has already been selected, allow change upon state change
                            // Call presenter to find agency in given state
                            presenter.findStateAgencies(state)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before any listener is set, since the receivers and click handlers all call the
        // lateinit presenter.
        presenter = AddAffiliatePresenter(this)
        // The state pickers send their pick as a fragment result, which each receiver handles as code 1
        parentFragmentManager.setFragmentResultListener(AGENCY_STATE_KEY, viewLifecycleOwner) { _, result -> _agencyStateReceiver.send(1, result) }
        parentFragmentManager.setFragmentResultListener(LICENSE_STATE_KEY, viewLifecycleOwner) { _, result -> _licenseStateReceiver.send(1, result) }

        view.findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        view.findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getText(R.string.affiliate)
        view.findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getText(R.string.submit)
        // Submit starts disabled until agencies arrive or the presenter enables it.
        styleSubmit(false)// color changes

        // Submit
        view.findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            // Shows loading, logs an event named for the current role, then submits. The result
            // comes back through onAssigned or onError, which pop the back stack.
            load()
            when(UserSession.navigation.currentRole()){
                Rights.MEDICAL_DIRECTOR -> { (activity as? BackgroundActivity)?.logFirebaseEvent("md_add_affiliation") }
                Rights.TRAINING_OFFICER -> { (activity as? BackgroundActivity)?.logFirebaseEvent("to_add_affiliation") }
                else -> { (activity as? BackgroundActivity)?.logFirebaseEvent("provider_add_affiliation") }
            }
            presenter.submitAffiliate()
        }
        // if MD show additional questions
        if (UserSession.navigation.currentRole() == Rights.MEDICAL_DIRECTOR) {
            // Runs only for medical directors. It relies on view!!, which is already set once
            // onViewCreated is called.
            setupMD()
        }

        // Select agency name (disabled until state is selected)
        name = UIUtils.setupTV(view.findViewById(R.id.agency_name), R.string.agency_name, getString(R.string.select_spinner))
        // Force user to select state before selecting agency
        view.findViewById<View>(R.id.agency_name).setOnClickListener {
            // Placeholder handler: until a state is picked, tapping the agency name only shows an
            // alert. _agencyStateReceiver later replaces it.
            AlertUtil.present(requireContext(), R.string.no_state_selected_title, R.string.no_state_selected_msg)
        }

        // Select Agency State
        view.findViewById<View>(R.id.agency_state).apply {
            // Clears focus and hides the keyboard, then pushes the picker with AGENCY_STATE_KEY so
            // its result reaches _agencyStateReceiver.
            UIUtils.setupTV(view.findViewById(R.id.agency_state), R.string.agency_state, getString(R.string.select_spinner)).setOnClickListener {
                requireView().clearFocus()
                UtilFunctions.hideKeyboard(requireView())

                addFragment(AffiliationStatesFragment.getInstance(null, AGENCY_STATE_KEY), "MAILING_ADDRESS_STATE_FRAGMENT")
            }
            visibility = View.VISIBLE
        }
    }

    /**
     * Set ups MD additional required questions
     */
    fun setupMD() {
        // Medical license number
        view!!.findViewById<View>(R.id.medical_license_number).apply {
            visibility = View.VISIBLE
            (UIUtils.setupTV(this, R.string.medical_license_number) as EditText).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every edit passes the full current text to the presenter. A null sequence
                    // returns without a call.
                    presenter.onLicenseNumberEntered(s ?: return)
                }

                override fun afterTextChanged(s: Editable?) {}

            })
        }

        // License States
        view!!.findViewById<View>(R.id.medical_license_state).apply {
            // states text view
            UIUtils.setupTV(view!!.findViewById(R.id.medical_license_state), R.string.medical_license_state).apply {
                // default display option
                setText("-- Select --")
                setOnClickListener {
                    requireView().clearFocus()
                    UtilFunctions.hideKeyboard(requireView())

                    // LICENSE_STATE_KEY routes this picker's result to _licenseStateReceiver. Both
                    // pickers use the same back-stack tag.
                    addFragment(AffiliationStatesFragment.getInstance(null, LICENSE_STATE_KEY), "MAILING_ADDRESS_STATE_FRAGMENT")
                }
            }
            visibility = View.VISIBLE
        }
    }

    /**
     * Displays loading fragment until [onError], [onAssigned], or [populateAgencies] is called
     */
    private fun load(){
        // The loading screen is placed in add_affiliate_container, inside this screen's own
        // layout.
        Loading.showLoadingFragment(parentFragmentManager, R.id.add_affiliate_container)

    }

    /**
     * Adds without replacing, so this fragment stays underneath. commitAllowingStateLoss lets the
     * commit run after state is saved, at the cost of losing it on restore.
     */
    fun addFragment(frag: Fragment, fragTag: String) {
        parentFragmentManager.beginTransaction()
                .add(R.id.primary_container, frag, fragTag)
                .addToBackStack(fragTag)
                .commitAllowingStateLoss()
    }

    /**
     * Populates agency list
     * triggers loading fragment to pop back
     * Enables submit button
     */
    override fun populateAgencies(agencies: Array<String>) {
        // Submit is enabled as soon as at least one agency arrives. An empty array leaves it
        // disabled and shows an alert instead of a list.
        styleSubmit(agencies.isNotEmpty())
        // Pops the back stack before the list is shown, after the load() call made before the
        // request.
        parentFragmentManager.popBackStackImmediate()
        if (agencies.isNotEmpty()) {
            populateListView(agencies) {
                name.text = it
                presenter.onAgencySelected(it)
                styleSubmit(true)
            }
        } else {
            AlertUtil.present(requireContext(), "Unavailable", "There are no agencies in the selected state")
        }
    }

    /**
     * Enables or disables submit button
     * changes color of button
     */
    private fun styleSubmit(bool: Boolean){
        // Always makes the action visible as well, so it undoes the hiding done in
        // populateListView.
        view!!.findViewById<AppCompatTextView>(R.id.navigationBarAction).apply {
            visibility = View.VISIBLE
            isEnabled = bool
            if (bool) {
                setTextColor(UtilFunctions.getColor(R.color.registryPrimary6))
            } else {
                setTextColor(UtilFunctions.getColor(R.color.registryTertiaryLabel))
            }
        }
    }

    /**
     * Error handler, displays error message
     */
    override fun onError(err: String) {
        parentFragmentManager.popBackStackImmediate()
        AlertUtil.present(requireContext(), message = err)
    }

    /**
     * On affiliation completion
     * pops fragments
     * Sends result to the requested receiver
     */
    override fun onAssigned() {
        // Flag 0 pops down to the NAVIGATE_TAG entry but leaves that entry on the stack. The
        // caller's receiver is then sent code 0 with an empty bundle.
        parentFragmentManager.popBackStackImmediate(requireArguments().getString(NAVIGATE_TAG)!!, 0)
        (requireArguments().getParcelable<Parcelable>(RECEIVER)!! as ResultReceiver).send(0, Bundle())
    }

    /**
     * Enable submit button
     */
    override fun enableReviewButton(enable: Boolean) {
        // Passes the presenter's choice straight to styleSubmit, which sets both the enabled state
        // and the text color.
        styleSubmit(enable)
    }

    fun populateListView(array: Array<String>, onItemSelected: (String) -> Unit){
        // The list is shown in add_affiliate_container, and submit is hidden while it is up. The
        // last lambda, handed to UIUtils, makes the action visible again.
        UIUtils.populateListView(parentFragmentManager, R.id.add_affiliate_container, array, onItemSelected){
            view!!.findViewById<AppCompatTextView>(R.id.navigationBarAction).visibility = View.VISIBLE
        }
        view!!.findViewById<AppCompatTextView>(R.id.navigationBarAction).visibility = View.GONE
    }
}
