/*
 * Verifies an identifier the user types and shows the matching credentials in a list, or a message
 * when there are none. In onViewCreated the fragment creates its presenter and wires two triggers
 * to it. Releasing Enter in the identifier field, or toggling the lapsed/inactive switch, passes
 * the field text and the switch state to presenter.verify. The presenter answers through onSuccess
 * or onFailure, which both dismiss the loading screen first. They then switch visibility between
 * the results RecyclerView and the no-results layout. Dismissal pops the top entry of the parent
 * back stack, so it should only follow presentLoadingScreen.
 */
package org.garrania.android.uifragments.credentials

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.publicmodels.credentials.Credentials
import org.garrania.android.presenters.credentials.VerifyCredentialPresenter
import org.garrania.android.recyclerview.provider.application.CredentialAdapter
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.views.credentials.IVerifyCredential

/**
 * [VerifyCredentials] provides a gateway for users to verify a providers [Credentials].
 */
class VerifyCredentials: BaseFragment(), IVerifyCredential.View {

    companion object {
        const val Tag: String = "VERIFY_CREDENTIALS_FRAGMENT"
    }

    /**
     * Assigned only in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: IVerifyCredential.Presenter

    val layout: Int = R.layout.fragment_verify_credential

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false)
    }

    /**
     * Called when the view has been created.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Header
        val header = getString(R.string.verify_creds)

        // Setup the navigation bar.
        setupNavigation(title = header)

        /**
         * We'll use [VerifyCredentialPresenter] as the concrete class.
         */
        presenter = VerifyCredentialPresenter(this)

        /**
         * Verify the entered identifier once the enter key is released.
         */
        requireView().findViewById<EditText>(R.id.identifier).setOnKeyListener { _,
                                                                                 keyCode,
                                                                                 keyEvent ->

            // If the keyEvent is the enter key...
            if (keyCode == KeyEvent.KEYCODE_ENTER  &&
                keyEvent.action == KeyEvent.ACTION_UP &&
                !requireView().findViewById<EditText>(R.id.identifier).text.isNullOrBlank()) {

                // Runs only on the key-up of Enter with a non-blank field, so one press triggers a
                // single verification and a blank field triggers none.
                presenter.verify(
                    identifier = requireView().findViewById<EditText>(R.id.identifier).text.toString(),
                    includeLapsedInactive = requireView().findViewById<Switch>(R.id.lapsedInactiveSwitch).isChecked
                )

                // The Enter release is consumed here, so the field does not handle it further.
                return@setOnKeyListener true
            }
            // Any other Enter event, such as the key-down or a release on a blank field, is also
            // consumed, while other keys return false and reach the field normally.
            return@setOnKeyListener (keyCode == KeyEvent.KEYCODE_ENTER)
        }

        // Toggling the switch repeats the search with the new state, so results follow the switch
        // without pressing Enter again.
        requireView().findViewById<Switch>(R.id.lapsedInactiveSwitch).setOnCheckedChangeListener { _, state ->

            // If our identifier isn't blank.
            requireView().findViewById<EditText>(R.id.identifier).text.let {
                // With an empty or whitespace-only field, a toggle only changes the switch and
                // does not call the presenter.
                if (!it.isNullOrBlank()) {
                    presenter.verify(
                        identifier = requireView().findViewById<EditText>(R.id.identifier).text.toString(),
                        includeLapsedInactive = state
                    )
                }  }
        }
    }

    /**
     * Called when verification is successful.
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onSuccess(result: ArrayList<Credentials>) {
        // Runs before either branch, so the loading screen is popped for both empty and non-empty
        // results.
        dismissLoadingScreen()

        // If we have no results
        if (result.isEmpty()) {
            // Quotes the field's text at callback time, which can differ from the searched
            // identifier if the user edited it meanwhile.
            setNoResults("No Results for \"${requireView().findViewById<EditText>(R.id.identifier).text}\"")
        }

        // If we have results...
        else if (result.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.search_results).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.no_results_layout).visibility = View.GONE

            // Each success installs a fresh adapter and layout manager, replacing any earlier
            // result list.
            requireView().findViewById<RecyclerView>(R.id.search_results).run {
                adapter = CredentialAdapter(result)
                layoutManager = LinearLayoutManager(requireContext())
            }
        }
    }

    /**
     * Called in the event of failure to verify.
     */
    override fun onFailure(reason: String?) {
        dismissLoadingScreen()
        // The reason is not shown, so a failure looks the same as an empty result.
        setNoResults("No Results for \"${requireView().findViewById<EditText>(R.id.identifier).text}\"")
    }

    /**
     * Present a loading screen.
     */
    override fun presentLoadingScreen() {
        Loading.showLoadingFragment(
            fragmentManager = parentFragmentManager,
            container = R.id.primary_container
        )
    }

    /**
     * Dismiss any loading screen present.
     */
    override fun dismissLoadingScreen() {
        // Pops synchronously whatever entry is on top, whether or not it is the loading fragment.
        parentFragmentManager.popBackStackImmediate()
    }

    /*
     * Set the no results text.
     */
    @SuppressLint("SetTextI18n")
    private fun setNoResults(message: String) {

        // Hides the list and shows the message layout, the reverse of the success branch.
        requireView().findViewById<RecyclerView>(R.id.search_results).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.no_results_layout).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.no_results).text = message
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
