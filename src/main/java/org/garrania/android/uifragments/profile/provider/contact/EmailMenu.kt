/*
 * Each action shows a loading screen and hands the address to the presenter. The presenter answers
 * through one of four callbacks. onSuccess and onBecomingPrimary refresh MainActivity's emails and
 * profile, then pop back to the email list. onVerificationCodeSent opens VerifyEmailFragment for
 * the same address. onError pops one entry and shows an alert. Removal first asks for confirmation
 * in a dialog.
 */
package org.garrania.android.uifragments.profile.provider.contact

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import org.garrania.android.R
import org.garrania.android.models.profile.provider.contact.EmailModel
import org.garrania.android.presenters.profile.provider.contact.EmailMenuPresenter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.profile.provider.contact.IEmailMenu

/**
 * Action sheet for one address: make primary, verify, remove or cancel. The address is kept in
 * the arguments, so the fragment rebuilt after the activity is recreated has it too.
 */
class EmailMenu : BaseFragment(), IEmailMenu.View  {
    
    companion object {
        const val Tag = "EMAIL_MENU_FRAGMENT"
        private const val EMAIL = "EMAIL"
        /**
         * Because the address is read back with getParcelable, EmailModel has to be storable in a
         * Bundle as a Parcelable.
         */
        fun getInstance(email: EmailModel) = EmailMenu().apply { arguments = bundleOf(EMAIL to email) }
    }

    /**
     * Every access reads the arguments again. The !! throws if the fragment was not built through
     * getInstance.
     */
    val email: EmailModel get() = requireArguments().getParcelable(EMAIL)!!
    
    /**
     * - Private vars
     */
    private lateinit var _presenter : IEmailMenu.Presenter


    /**
     * - Lifecycle
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_email_menu, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.onLoad()
    }

    /**
     * onLoad
     */
    fun onLoad() {
        _presenter = EmailMenuPresenter(this)

        // A tap on the root view, outside the rows, closes the menu just as the cancel row does.
        this.requireView().setOnClickListener(View.OnClickListener {
            cancel()
        })
        this.requireView().findViewById<TextView>(R.id.email_textview).text = email.address
        this.requireView().findViewById<LinearLayout>(R.id.make_primary_layout).setOnClickListener(View.OnClickListener {
            presentLoadingScreen(message = "Making Primary Email")
            _presenter.makePrimary(email)
        })
        // Verified addresses hide the verify row, so only unverified ones can request a code.
        this.requireView().findViewById<LinearLayout>(R.id.verify_layout).visibility = if (email.isVerified) View.GONE else View.VISIBLE
        this.requireView().findViewById<LinearLayout>(R.id.verify_layout).setOnClickListener(View.OnClickListener {
            presentLoadingScreen(message = "Sending Verification Code")
            // false is passed back in onVerificationCodeSent, and this fragment does not use that
            // value.
            _presenter.verify(email, isBecomingPrimary = false)
        })
        this.requireView().findViewById<LinearLayout>(R.id.remove_layout).setOnClickListener(View.OnClickListener {
            confirmDeletionWithUser()
        })
        this.requireView().findViewById<LinearLayout>(R.id.cancel_layout).setOnClickListener(View.OnClickListener {
            cancel()
        })
    }

    /**
     * Error
     */
    override fun onError(err: String) {
        // This pops only the top back-stack entry, and does so at once, before the alert is shown.
        parentFragmentManager.popBackStackImmediate()
        AlertUtil.present(requireContext(), message = err)
    }

    /**
     * Success
     */
    override fun onSuccess() {
        refreshAndReturn()
    }

    /**
     * onVerificationCodeSent
     */
    override fun onVerificationCodeSent(isBecomingPrimary: Boolean) {
        // The loading screen is removed before VerifyEmailFragment is pushed, so it does not stay
        // over the next screen.
        this.dismissLoadingScreen()
        this.addFragment(VerifyEmailFragment.getInstance(email), "PROFILE_VERIFY_EMAIL_FRAGMENT")
    }

    /**
     * onBecomingPrimary
     */
    override fun onBecomingPrimary() {
        refreshAndReturn()
    }

    /**
     * confirmDeletionWithUser
     */
    private fun confirmDeletionWithUser() {
        // The neutral button only closes the dialog and leaves the menu open; only the negative
        // button starts removal.
        AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
            .setTitle(R.string.remove_affiliation)
            .setMessage("Are you sure you want to remove " + email.address)
            .setNeutralButton(R.string.cancel) { dialog, _ -> 
                dialog.dismiss()
            }
            .setNegativeButton(R.string.remove) { _, _ ->
                presentLoadingScreen(message = "Removing")
                _presenter.removeEmail(email)
            }
            .show()
    }

    /**
     * cancel
     */
    private fun cancel() {
        // Flag 0 removes the menu and anything above it, keeping the entry named
        // EmailFragment.Tag.
        parentFragmentManager.popBackStack(EmailFragment.Tag, 0)
    }

    /**
     * refreshAndReturn
     */
    private fun refreshAndReturn() {
        (activity as MainActivity).refreshEmails()
        (activity as MainActivity).refreshProfile()
        // This follows the same order as AddEmailFragment.onSuccess: refresh first, then return to
        // the email list.
        parentFragmentManager.popBackStack(EmailFragment.Tag, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
