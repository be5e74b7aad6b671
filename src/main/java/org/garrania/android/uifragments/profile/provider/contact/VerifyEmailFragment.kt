/*
 * Lets the user enter a verification code for an email address and ask for a new code.
 * onViewCreated calls onLoad, which fills the header and code field, wires the two buttons to
 * EmailService, and starts the countdown through setTimerTask. A text watcher keeps
 * verificationCode in step with the field, and the verify button sends that value with the email's
 * id. The countdown runs on a Timer thread, shares countdown and timer with the lifecycle methods,
 * and posts every view change to the UI thread.
 */
package org.garrania.android.uifragments.profile.provider.contact

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import java.util.Timer
import java.util.TimerTask
import org.garrania.android.R
import org.garrania.android.models.profile.provider.contact.EmailModel
import org.garrania.android.services.profile.provider.EmailService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.profile.provider.contact.IVerifyEmail

/**
 * Shows the address to verify, sends the typed code, and allows a new code only after the
 * countdown. The address is kept in the arguments, so the fragment rebuilt after the activity is
 * recreated has it too.
 */
class VerifyEmailFragment : BaseFragment(), IVerifyEmail.View {

    companion object {
        const val Tag = "PROFILE_VERIFY_EMAIL_FRAGMENT"
        private const val EMAIL = "EMAIL"
        /**
         * Build instances through this factory, because email reads the model back from these
         * arguments.
         */
        fun getInstance(email: EmailModel) = VerifyEmailFragment().apply { arguments = bundleOf(EMAIL to email) }
    }

    /**
     * Read from the arguments on each access, and the !! throws if the fragment was created
     * without getInstance.
     */
    val email: EmailModel get() = requireArguments().getParcelable(EMAIL)!!

    /**
     * Seconds to wait before a new code may be requested, since the timer ticks once a second. The
     * screen shows 10, then 9 down to 1, and the button appears on the tenth tick.
     */
    private val countdownAmount = 10
    private var countdown = countdownAmount
    /**
     * Holds the field's latest text. It is empty until the user types and is sent exactly as
     * typed.
     */
    private var verificationCode = ""
    /**
     * Only the latest Timer is kept, so onDestroyView can cancel only that one.
     */
    private var timer: Timer? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_email_verify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back pops every entry above the one named EMAIL_FRAGMENT. A flags value of 0 keeps that
        // named entry on the stack.
        setupNavigation("Verify Email", backAction = {
            parentFragmentManager.popBackStack("EMAIL_FRAGMENT", 0)
        })

        onLoad()
    }

    fun onLoad() {
        // Calls setTimerTask first, and it reads views, so onLoad must run only after onCreateView
        // has returned a view.
        setTimerTask()
        val emailHeaderString = getString(R.string.verify_email_header)
            .replace("{email_address}", email.address)
        requireView().findViewById<TextView>(R.id.email_header).text = emailHeaderString

        // The title above the field stays hidden until text is entered, and the watcher below
        // shows it again.
        requireView().findViewById<View>(R.id.verification_code_layout).findViewById<TextView>(R.id.input_text_title_textview).visibility = View.INVISIBLE
        // The field is cleared before the watcher is attached, so this reset does not pass through
        // it.
        requireView().findViewById<View>(R.id.verification_code_layout).findViewById<EditText>(R.id.input_text_edit_text).setText("")
        requireView().findViewById<View>(R.id.verification_code_layout).findViewById<EditText>(R.id.input_text_edit_text).hint = getString(R.string.verification_code)
        requireView().findViewById<View>(R.id.verification_code_layout).findViewById<TextView>(R.id.input_text_title_textview).text = getString(R.string.verification_code)
        requireView().findViewById<View>(R.id.verification_code_layout).findViewById<EditText>(R.id.input_text_edit_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun afterTextChanged(s: Editable?) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                verificationCode = s.toString()
                // Null or empty text hides the title, leaving the hint alone to label the field.
                requireView().findViewById<View>(R.id.verification_code_layout).findViewById<TextView>(R.id.input_text_title_textview).visibility = when (s == null || s.isEmpty()) {
                    true -> View.INVISIBLE
                    false -> View.VISIBLE
                }
            }
        })

        // Starts with the timer text shown and the resend button hidden, to match the countdown
        // just started.
        requireView().findViewById<Button>(R.id.send_new_code_button).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.send_new_code_timer_textview).visibility = View.VISIBLE

        requireView().findViewById<Button>(R.id.verify_email_button).setOnClickListener {
            presentLoadingScreen("Verifying Code")
            // On success, the loading screen is dismissed, MainActivity reloads emails and
            // profile, and the stack returns to the email screen. The cast throws if the host is
            // another activity.
            EmailService.verifyEmail(email.id, verificationCode, {
                dismissLoadingScreen()
                (activity as MainActivity).refreshEmails()
                (activity as MainActivity).refreshProfile()
                parentFragmentManager.popBackStack("EMAIL_FRAGMENT", 0)
            }) { error ->
                dismissLoadingScreen()
                AlertUtil.present(requireContext(), getString(R.string.error), error)
            }
        }

        requireView().findViewById<Button>(R.id.send_new_code_button).setOnClickListener {
            presentLoadingScreen("Sending New Code")
            EmailService.sendNewCode(email.address, {
                // On success, the loading screen stays up until the first countdown tick dismisses
                // it one second later.
                setTimerTask()
            }) { error ->
                dismissLoadingScreen()
                AlertUtil.present(requireContext(), getString(R.string.error), error)
            }
        }
    }

    private fun setTimerTask() {
        // Resets to the full amount, so each new code restarts the wait at 10.
        countdown = countdownAmount
        requireView().findViewById<TextView>(R.id.send_new_code_timer_textview).text = getString(R.string.send_code_countdown)
            .replace("{countdown}", countdown.toString())
        val timer = Timer().also { this.timer = it }
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's background thread, so the view changes below are posted to
                // the UI thread.
                countdown--

                when (countdown == 0) {
                    true -> {
                        requireActivity().runOnUiThread {
                            requireView().findViewById<TextView>(R.id.send_new_code_timer_textview).visibility = View.GONE
                            requireView().findViewById<Button>(R.id.send_new_code_button).visibility = View.VISIBLE
                        }

                        // Ends the ticks at zero, so countdown never goes negative. Cancelling
                        // from inside run lets the current run finish.
                        timer.cancel()
                        timer.purge()
                    }
                    false -> {
                        requireActivity().runOnUiThread {
                            requireView().findViewById<TextView>(R.id.send_new_code_timer_textview).visibility = View.VISIBLE
                            requireView().findViewById<Button>(R.id.send_new_code_button).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.send_new_code_timer_textview).text = getString(R.string.send_code_countdown)
                                .replace("{countdown}", countdown.toString())
                            dismissLoadingScreen()
                        }
                    }
                }
            }
        }, 1000, 1000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The countdown's ticks need this screen's view, so they end with it.
        timer?.cancel()
    }

}
