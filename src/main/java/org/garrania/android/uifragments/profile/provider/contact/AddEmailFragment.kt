/*
 * Lets the user type a new email address and save it. Each keystroke copies the text into
 * _emailAddress and checks it again. Save shows a loading screen and passes the current text to
 * the presenter. The presenter answers through onSuccess, which refreshes MainActivity's emails
 * and profile and returns to the email list, or through onError, which turns on the empty-field
 * message, checks the field again, removes the loading screen and shows an alert.
 */
package org.garrania.android.uifragments.profile.provider.contact

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.garrania.android.R
import org.garrania.android.presenters.profile.provider.contact.AddEmailPresenter
import org.garrania.android.services.RequirementsService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.InputFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.profile.provider.contact.IAddEmail

class AddEmailFragment : InputFragment(), IAddEmail.View {
    
    companion object {
        const val Tag = "ADD_EMAIL_FRAGMENT"
    }
    
    /**
     * - Privatevars
     */
    private var _emailAddress : String = ""
    /**
     * Set in onLoad, which runs after setupNavigation. The Save lambda reads it only when tapped,
     * by which time it is set.
     */
    private lateinit var _presenter : IAddEmail.Presenter

    /**
     * - Lifecycle
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {
        return inflater.inflate(R.layout.fragment_profile_email_add, container,false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lambda reads _emailAddress when Save is tapped, so it sends the latest typed text,
        // not the empty value present at setup.
        setupNavigation("Add Email", actionText= "Save", textAction= {
            presentLoadingScreen()
            _presenter.save(_emailAddress)
        })

        // This must run after super.onViewCreated, because every helper it calls uses
        // requireView().
        onLoad()
    }

    /**
     * onLoad
     */
    fun onLoad() {
        // The presenter gets this fragment as its view, so it can call back onSuccess or onError.
        _presenter = AddEmailPresenter(this)
        this.placeholders()
        this.email()
    }

    /**
     * Placeholders
     */
    private fun placeholders() {
        // The title and the hint use the same string. email() then hides the title with INVISIBLE,
        // which keeps its space in the layout, so only the hint shows the label.
        this.requireView().findViewById<View>(R.id.add_email_layout).findViewById<TextView>(R.id.input_text_title_textview).text = getString(R.string.email)
        this.requireView().findViewById<View>(R.id.add_email_layout).findViewById<EditText>(R.id.input_text_edit_text).hint = getString(R.string.email)
    }

    /**
     * Email
     */
    private fun email() {
        this.requireView().findViewById<View>(R.id.add_email_layout).findViewById<TextView>(R.id.input_text_title_textview).visibility = View.INVISIBLE
        // The field uses a plain-text keyboard; no email input variation is set.
        this.requireView().findViewById<View>(R.id.add_email_layout).findViewById<EditText>(R.id.input_text_edit_text).inputType = InputType.TYPE_CLASS_TEXT
        this.requireView().findViewById<View>(R.id.add_email_layout).findViewById<EditText>(R.id.input_text_edit_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Validation runs on every edit. For example, typing "a" and then deleting it
                // leaves "", which gives no message until a save has failed.
                _emailAddress = s.toString()
                this@AddEmailFragment.validateEmail()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Success
     */
    override fun onSuccess() {
        (activity as MainActivity).refreshEmails()
        (activity as MainActivity).refreshProfile()
        // Flag 0 pops every entry above the one named EmailFragment.Tag and keeps that entry,
        // returning the user to the email list.
        parentFragmentManager.popBackStack(EmailFragment.Tag, 0)
    }

    /**
     * Error
     */
    override fun onError(error: String) {
        // From here on, an empty field shows its requirement message.
        _showValidation = true
        // This runs after the flag is set, so an empty field now shows its requirement message.
        validateEmail()
        // This removes the loading screen shown by Save; the success path leaves the screen by
        // popping instead.
        dismissLoadingScreen()
        AlertUtil.present(requireContext(), "Error", error)
    }

    /**
     * Validation
     */
    private fun validateEmail() {
        // With "" and _showValidation false, message is null. With "" and true, "" is still
        // checked by RequirementsService.
        val message = if (_emailAddress.isEmpty() && !_showValidation) { null } else { RequirementsService.validateData("email", _emailAddress) }
        val layout = this.requireView().findViewById<View>(R.id.add_email_layout)
        // The message is null only when the field is empty and no save has failed yet.
        onInputTextViewChangeValidation(layout, _emailAddress, message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
