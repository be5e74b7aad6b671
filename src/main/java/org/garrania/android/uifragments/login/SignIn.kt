/*
 * Shows the sign-in screen, checks the typed credentials and hands them to a SignInPresenter,
 * which reports back through onSignInSuccess or onSignInFailure. Setup runs in two stages:
 * onViewCreated wires the buttons, applies the feature toggles and creates the presenter, then a
 * posted setupUI restores saved preferences and may start a fingerprint prompt. The loading
 * fragment shown before each presenter call is removed by whichever callback answers. On success,
 * the remember-me and biometric switches decide what is kept in shared preferences and the
 * keystore. A dashboard is then chosen from the stored default role, or from the session's current
 * role.
 */
package org.garrania.android.uifragments.login

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.concurrent.Executor
import org.garrania.android.R
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.presenters.account.creation.AccountCreationPresenter
import org.garrania.android.presenters.login.SignInPresenter
import org.garrania.android.uifragments.dashboard.CandidateDashboard
import org.garrania.android.uifragments.dashboard.ExamCoordinatorDashboard
import org.garrania.android.uifragments.dashboard.MedicalDirectorDashboard
import org.garrania.android.uifragments.dashboard.MyCertificationDashboard
import org.garrania.android.uifragments.dashboard.ProgramDirectorDashboardFragment
import org.garrania.android.uifragments.dashboard.StateOfficerDashboardFragment
import org.garrania.android.uifragments.dashboard.TrainingOfficerDashboard
import org.garrania.android.utility.BiometricUtil
import org.garrania.android.utility.extensionfunctions.removeError
import org.garrania.android.utility.extensionfunctions.validateWithError
import org.garrania.android.views.login.ISignIn

class SignIn : Fragment(), ISignIn.View {

    companion object {
        /**
         * Constant tag for this fragment; nothing in this class uses it.
         */
        const val Tag: String = "SIGN_IN_FRAGMENT"

        fun getInstance(): SignIn {
            return SignIn()
        }
    }

    private lateinit var presenter: ISignIn.Presenter
    private lateinit var executor: Executor
    /**
     * Tags of leftover biometric fragments that checkFingerprint looks up and removes before it
     * starts a new prompt.
     */
    private val BIOMETRIC_FRAGMENT_TAG = "BiometricFragment"
    private val FINGERPRINT_HELPER_FRAGMENT_TAG = "FingerprintHelperFragment"

    val layout: Int = R.layout.fragment_sign_in

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created here, not in onCreate, so it exists before any listener below
        // can call signIn.
        this.presenter = SignInPresenter(this)
        this.requireView().findViewById<TextView>(R.id.contact_us_button).setOnClickListener { _ -> onContactUsClicked() }
        this.requireView().findViewById<TextView>(R.id.verify_credentials_button).setOnClickListener { _ -> onVerifyCredentialsClicked() }
        this.requireView().findViewById<TextView>(R.id.privacy_policy_button).setOnClickListener { _ -> onPrivacyPolicyClicked() }
        this.requireView().findViewById<Button>(R.id.sign_in_button).setOnClickListener { _ -> onSignInButtonClicked() }
        this.requireView().findViewById<TextView>(R.id.create_account_button).setOnClickListener { _ -> onCreateAccountClicked() }

        // Each optional link is hidden with GONE, so it takes no space, when its feature toggle in
        // UserSession.configuration is off.
        this.requireView().findViewById<TextView>(R.id.verify_credentials_button).visibility =
                if (!UserSession.configuration.featureToggles.isVerifyCredentialsAvailable) View.GONE else View.VISIBLE
        this.requireView().findViewById<TextView>(R.id.contact_us_button).visibility =
                if (!UserSession.configuration.featureToggles.isContactUsAvailable) View.GONE else View.VISIBLE
        this.requireView().findViewById<TextView>(R.id.privacy_policy_button).visibility =
            if (!UserSession.configuration.featureToggles.isPolicyLookupAvailable) View.GONE else View.VISIBLE
        this.requireView().findViewById<TextView>(R.id.create_account_button).visibility =
            if (UserSession.configuration.featureToggles.isAccountCreationAvailable) View.VISIBLE else View.GONE

        // Enter on its key-up event signs in. The key-down of Enter is also consumed, so the field
        // does not act on it; all other keys pass through.
        requireView().findViewById<EditText>(R.id.password).setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_UP)) {
                onSignInButtonClicked()
                return@setOnKeyListener true
            }
            return@setOnKeyListener (keyCode == KeyEvent.KEYCODE_ENTER)
        }

        // Main-thread executor passed to BiometricUtil.authenticate for its callbacks.
        this.executor = ContextCompat.getMainExecutor(requireContext())

        // setupUI is posted to the current thread's message queue, so it runs after onViewCreated
        // has returned and the view is fully attached.
        Handler().post {
            setupUI()
        }
    }

    // Turning biometrics on also turns on remember me; turning remember me off also turns biometrics off.
    private fun switchChanged(rememberMe: Boolean, isChecked: Boolean) {
        // A call with rememberMe true comes from the remember-me switch, and one with false comes
        // from the biometric switch; isChecked is the new state of the switch that changed.
        if (isChecked && !rememberMe) {
            this.requireView().findViewById<CheckBox>(R.id.remember_me_switch).isChecked = true
        } else if (!isChecked && rememberMe) {
            this.requireView().findViewById<CheckBox>(R.id.biometric_switch).isChecked = false
        }
    }

    private fun onSignInButtonClicked() {
        // A null validation result becomes an empty string, so if either field fails its check, no
        // sign-in request is sent.
        val validUID = requireView().findViewById<EditText>(R.id.username).validateWithError(R.string.invalid_uid) ?: ""
        val validPW =  requireView().findViewById<EditText>(R.id.password).validateWithError(R.string.invalid_pw) ?: ""

        if (validUID.isNotBlank() && validPW.isNotBlank()) {
            presenter.signIn(validUID, validPW)
            // The loading overlay is shown after the request starts; onSignInSuccess or
            // onSignInFailure removes it.
            load()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any validation errors left from an earlier attempt when the screen comes back.
        requireView().findViewById<EditText>(R.id.username).removeError()
        requireView().findViewById<EditText>(R.id.password).removeError()
    }

    fun load() {
        org.garrania.android.uifragments.common.Loading.showLoadingFragment(this.parentFragmentManager, R.id.primary_container)
    }

    private fun checkFingerprint() {
        // Looks up leftovers through fragmentManager, but removes them through
        // parentFragmentManager with an immediate commit, so they are gone before authenticate
        // runs.
        val biometricFragment =
            fragmentManager?.findFragmentByTag(BIOMETRIC_FRAGMENT_TAG)
        if (biometricFragment != null) {
            parentFragmentManager.beginTransaction().remove(biometricFragment)
                .commitNowAllowingStateLoss()
        }
        val fingerprintHelperFragment =
            fragmentManager?.findFragmentByTag(FINGERPRINT_HELPER_FRAGMENT_TAG)
        if (fingerprintHelperFragment != null) {
            parentFragmentManager.beginTransaction()
                .remove(fingerprintHelperFragment).commitNowAllowingStateLoss()
        }

        // A prompt is started only when fingerprint use was stored by an earlier successful
        // sign-in.
        if (org.garrania.android.utility.SharedPrefsHelper.useFingerprint()) {
            var username = org.garrania.android.utility.SharedPrefsHelper.getUsername()
            BiometricUtil.authenticate(requireActivity(), executor, username, {
                // Inside the success callback, the username and decrypted password are read again
                // from storage. The text fields are never filled, so the password field stays
                // empty during a fingerprint sign-in. The failure callback does nothing.
                username = org.garrania.android.utility.SharedPrefsHelper.getUsername()
                val password = org.garrania.android.utility.keystore.Encryptor.retrieveAndDecryptPassword()
                org.garrania.android.uifragments.common.Loading.showLoadingFragment(this.parentFragmentManager, R.id.primary_container)
                presenter.signIn(username, password)
            }, { })
        }
    }

    private fun setupUI() {
        // Prefills the username from preferences, whether or not remember-me is stored as on.
        requireView().findViewById<EditText>(R.id.username).setText(org.garrania.android.utility.SharedPrefsHelper.getUsername())

        requireView().findViewById<ImageButton>(R.id.biometric_try_again).apply {
            // The try-again button appears only when fingerprint use is stored, not merely when
            // the hardware exists.
            visibility = if (!org.garrania.android.utility.SharedPrefsHelper.useFingerprint()) View.GONE else View.VISIBLE
            setOnClickListener { checkFingerprint() }
        }
        // The button's word goes with it.
        requireView().findViewById<View>(R.id.biometric_try_again_label).visibility =
            requireView().findViewById<ImageButton>(R.id.biometric_try_again).visibility

        requireView().findViewById<CheckBox>(R.id.remember_me_switch).setOnCheckedChangeListener { _, isChecked -> switchChanged(true, isChecked) }

        requireView().findViewById<CheckBox>(R.id.biometric_switch).apply {
            // The switch is checked from preferences before its listener is attached, so restoring
            // it does not trigger switchChanged.
            visibility = if (!BiometricUtil.hasFingerPrinting()) View.GONE else View.VISIBLE
            isChecked = org.garrania.android.utility.SharedPrefsHelper.useFingerprint()
            setOnCheckedChangeListener { _, isChecked ->
                switchChanged(false, isChecked)
                requireView().findViewById<ImageButton>(R.id.biometric_try_again).apply {
                    // The try-again button stays hidden unless fingerprint use is already stored
                    // and the switch is now checked. Turning the switch on for the first time
                    // therefore shows nothing until a successful sign-in stores the flag.
                    visibility = if (!org.garrania.android.utility.SharedPrefsHelper.useFingerprint() || !isChecked) View.GONE else View.VISIBLE
                    requireView().findViewById<View>(R.id.biometric_try_again_label).visibility = visibility
                }
            }
        }

        requireView().findViewById<CheckBox>(R.id.remember_me_switch).isChecked = org.garrania.android.utility.SharedPrefsHelper.saveUsername()

        if(BiometricUtil.hasFingerPrinting()){
            // firstAttempt lives on MainActivity, so the automatic prompt runs once per activity
            // even when this fragment is recreated; later prompts need the try-again button.
            if ((activity as org.garrania.android.uiactivities.MainActivity).firstAttempt) {
                checkFingerprint()
                (activity as org.garrania.android.uiactivities.MainActivity).firstAttempt = false
            }
        }
    }

    private fun onContactUsClicked() {
        addFragment(org.garrania.android.uifragments.contactus.ContactUsFragment())
    }

    private fun onVerifyCredentialsClicked() {
        addFragment(org.garrania.android.uifragments.credentials.VerifyCredentials())
    }

    private fun onPrivacyPolicyClicked() {
        addFragment(org.garrania.android.uifragments.policy.PublicPolicy.getInstance(org.garrania.android.enumerations.public_.PolicyType.Privacy))
    }

    private fun onCreateAccountClicked() {
        // The wizard fragment gets its own AccountCreationPresenter, and the tag is also used as
        // its back-stack name.
        addFragment(org.garrania.android.uifragments.account.creation.AccountCreationCredentialsFragment(
                AccountCreationPresenter()), "ACCOUNT_CREATION_WIZARD")
    }

    override fun onSignInSuccess() {
        if(requireView().findViewById<EditText>(R.id.username) == null)
            return
        // A checked biometric switch saves credentials only when the password field has text.
        // After a fingerprint sign-in that field is empty, so the stored username and encrypted
        // password are left as they were.
        if (requireView().findViewById<CheckBox>(R.id.biometric_switch).isChecked) {
            if (requireView().findViewById<EditText>(R.id.password).text.toString().isNotBlank()) {
                org.garrania.android.utility.SharedPrefsHelper.storeUsername(requireView().findViewById<EditText>(R.id.username).text.toString())
                org.garrania.android.utility.SharedPrefsHelper.saveUsername(true)
                org.garrania.android.utility.keystore.Encryptor.encryptAndStorePassword(requireView().findViewById<EditText>(R.id.password).text.toString())
            }
        } else if (requireView().findViewById<CheckBox>(R.id.remember_me_switch).isChecked){
            org.garrania.android.utility.SharedPrefsHelper.storeUsername(requireView().findViewById<EditText>(R.id.username).text.toString())
            org.garrania.android.utility.SharedPrefsHelper.saveUsername(true)
            org.garrania.android.utility.SharedPrefsHelper.removeEncryptedPassword()
        } else {
            // With both switches off, the username and password are erased and the remember flag
            // is cleared.
            org.garrania.android.utility.SharedPrefsHelper.saveUsername(false)
            org.garrania.android.utility.SharedPrefsHelper.removeUsername()
            org.garrania.android.utility.SharedPrefsHelper.removeEncryptedPassword()
        }
        val defaultRole = org.garrania.android.utility.SharedPrefsHelper.getDefaultRole()
        //If default role is not set we check for the current role and
        //show the dashboard of specified role
        when (defaultRole) {
            // With no default role stored, the session's current role decides. For example,
            // TRAINING_OFFICER opens TrainingOfficerDashboard, and any role not listed falls to
            // CandidateDashboard.
            Rights.NOT_DEFINED -> {
                when (UserSession.navigation.currentRole()) {
                    org.garrania.android.enumerations.user.access.Rights.CERTIFICATION -> addFragment(MyCertificationDashboard.getInstance(), "MY_CERTIFICATION_DASHBOARD")
                    org.garrania.android.enumerations.user.access.Rights.TRAINING_OFFICER -> addFragment(TrainingOfficerDashboard.getInstance(), "TRAINING_OFFICER_DASHBOARD")
                    org.garrania.android.enumerations.user.access.Rights.MEDICAL_DIRECTOR -> addFragment(MedicalDirectorDashboard.getInstance(), "MEDICAL_DIRECTOR_DASHBOARD")
                    org.garrania.android.enumerations.user.access.Rights.PROGRAM_DIRECTOR -> addFragment(ProgramDirectorDashboardFragment.getInstance(), "PROGRAM_DIRECTOR_DASHBOARD")
                    org.garrania.android.enumerations.user.access.Rights.EXAMINATION_COORDINATOR -> addFragment(ExamCoordinatorDashboard.getInstance(), "EXAM_COORDINATOR_DASHBOARD")
                    org.garrania.android.enumerations.user.access.Rights.STATE_OFFICER -> addFragment(StateOfficerDashboardFragment(), "STATE_EMS_OFFICE_DASHBOARD")
                    else -> addFragment(CandidateDashboard.getInstance(), "CANDIDATE_DASHBOARD")
                }
            }
            else -> {
                // Same role-to-dashboard mapping as above, applied to the stored default role.
                when (defaultRole) {
                    org.garrania.android.enumerations.user.access.Rights.CERTIFICATION -> addFragment(MyCertificationDashboard.getInstance(), "MY_CERTIFICATION_DASHBOARD")
                    org.garrania.android.enumerations.user.access.Rights.TRAINING_OFFICER -> addFragment(TrainingOfficerDashboard.getInstance(), "TRAINING_OFFICER_DASHBOARD")
                    org.garrania.android.enumerations.user.access.Rights.MEDICAL_DIRECTOR -> addFragment(MedicalDirectorDashboard.getInstance(), "MEDICAL_DIRECTOR_DASHBOARD")
                    org.garrania.android.enumerations.user.access.Rights.PROGRAM_DIRECTOR -> addFragment(ProgramDirectorDashboardFragment.getInstance(), "PROGRAM_DIRECTOR_DASHBOARD")
                    org.garrania.android.enumerations.user.access.Rights.EXAMINATION_COORDINATOR -> addFragment(ExamCoordinatorDashboard.getInstance(), "EXAM_COORDINATOR_DASHBOARD")
                    org.garrania.android.enumerations.user.access.Rights.STATE_OFFICER -> addFragment(StateOfficerDashboardFragment(), "STATE_EMS_OFFICE_DASHBOARD")
                    else -> addFragment(CandidateDashboard.getInstance(), "CANDIDATE_DASHBOARD")
                }
            }
        }
        // The overlay is removed only after the dashboard transaction has been committed.
        org.garrania.android.uifragments.common.Loading.removeLoadingFragment(this.parentFragmentManager)

    }

    override fun onSignInFailure(reason: String) {
        // The overlay is removed before the alert is shown, and then the newest back-stack entry
        // is popped at once.
        org.garrania.android.uifragments.common.Loading.removeLoadingFragment(this.parentFragmentManager)
        org.garrania.android.utility.AlertUtil.present(requireContext(), message = reason)
        this.parentFragmentManager.popBackStackImmediate()
    }

    /**
     * Adds the fragment on top of primary_container and records it on the back stack under
     * transactionTag, which defaults to the fragment tag. commitAllowingStateLoss lets the commit
     * go through even after the activity's state has been saved, for example when a presenter
     * callback arrives late.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.add(R.id.primary_container, fragment, fragmentTag)
                .addToBackStack(transactionTag)
                .commitAllowingStateLoss()
    }
}
