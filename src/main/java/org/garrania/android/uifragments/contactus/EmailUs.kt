/*
 * Collects a contact-us message in a form, checks its required fields and hands the filled
 * ContactUsEmail to the presenter. Tapping "Send" turns on validation and runs send(). send()
 * reads the required fields in a fixed order and stops at the first empty one, calling reload() so
 * the error messages appear. The subject comes from a SimpleList fragment through optionReceiver,
 * and the attachment comes from a system file picker through onActivityResult. Both write into the
 * same _email instance that send() fills, and setListener must be called before a send can
 * complete.
 */
package org.garrania.android.uifragments.contactus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import org.garrania.android.R
import org.garrania.android.listeners.EmailListener
import org.garrania.android.models.UserSession
import org.garrania.android.models.publicmodels.ContactUsEmail
import org.garrania.android.presenters.contactus.EmailUsPresenter
import org.garrania.android.uiactivities.BackgroundActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.common.SimpleList
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.contactus.IEmailUs

class EmailUs : BaseFragment(), IEmailUs.View {

    companion object {
        const val Tag = "CONTACT_US_EMAIL_FRAGMENT"

        /**
         * Request code passed to the file picker; onActivityResult ignores results carrying any
         * other code.
         */
        private const val PICK_FILE_REQUEST_CODE = 222
    }

    /**
     * Set through setListener; send() dereferences it with !!, so it must be assigned before a
     * send reaches that point.
     */
    private var _mEmailListener: EmailListener? = null

    private lateinit var _presenter : IEmailUs.Presenter
    /**
     * Stays false until the first "Send" tap, so empty required fields show no error while the
     * form is first filled in; once true it is never reset.
     */
    private var _showValidation: Boolean = false
    /**
     * A single instance that send() and onActivityResult both mutate. A chosen attachment
     * therefore stays on it across repeated send attempts until a later pick replaces or clears
     * it.
     */
    private val _email = ContactUsEmail()
    /**
     * The options shown by the subject SimpleList; the chosen string is written into the subject
     * field as-is.
     */
    private val _subjects = arrayOf("Certification", "Exam - Cognitive", "Exam - Psychomotor", "Legal or Eligibility", "Name Change", "Policy Question", "Recertification", "Refunds or Online Purchases", "Technology", "Other")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contact_us_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _presenter = EmailUsPresenter(this)

        setupNavigation("Message the National Registry", actionText = "Send", textAction = {
            _showValidation = true
            send()
        })

        onLoad()
    }

    fun onLoad() {
        // Full name, email and message are required (true); identifier and phone are optional.
        // Null profile values fall back to an empty field.
        setupText(requireView().findViewById(R.id.contact_email_full_name), true, "Full Name", UserSession.profile.name.firstFullName)
        setupText(requireView().findViewById(R.id.contact_email_email), true, "Email", UserSession.profile.primaryEmail?.address ?: "")
        setupText(requireView().findViewById(R.id.contact_email_identifier), false, "Registry Number or App ID", UserSession.identifiers.regNumber ?: "")
        setupText(requireView().findViewById(R.id.contact_email_phone), false, "Phone", UserSession.profile.primaryPhoneNumber?.number ?: "")
        setupText(requireView().findViewById(R.id.contact_email_message), true, "Message", "")
        // The subject selector is pushed as a fragment; its choice comes back through
        // optionReceiver, and its back action pops it without changing the subject.
        setupButton(requireView().findViewById(R.id.contact_email_subject), "Subject", function = {
           addFragment(SimpleList.getInstance("Subject", _subjects, optionReceiver, backFunction = {
               parentFragmentManager.popBackStack()
           }), "SELECTION")
        })

        setupButton(requireView().findViewById(R.id.contact_email_document), "Related Document", function = {
            attachFile()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reassigning each EditText's text to itself fires the TextWatcher that setupText attached, so
     * each field re-runs its required check and title visibility with the current _showValidation.
     */
    private fun reload() {
        requireView().findViewById<View>(R.id.contact_email_full_name).findViewById<EditText>(R.id.input_text_edit_text).text = requireView().findViewById<View>(R.id.contact_email_full_name).findViewById<EditText>(R.id.input_text_edit_text).text
        requireView().findViewById<View>(R.id.contact_email_email).findViewById<EditText>(R.id.input_text_edit_text).text = requireView().findViewById<View>(R.id.contact_email_email).findViewById<EditText>(R.id.input_text_edit_text).text
        requireView().findViewById<View>(R.id.contact_email_identifier).findViewById<EditText>(R.id.input_text_edit_text).text = requireView().findViewById<View>(R.id.contact_email_identifier).findViewById<EditText>(R.id.input_text_edit_text).text
        requireView().findViewById<View>(R.id.contact_email_phone).findViewById<EditText>(R.id.input_text_edit_text).text = requireView().findViewById<View>(R.id.contact_email_phone).findViewById<EditText>(R.id.input_text_edit_text).text
        requireView().findViewById<View>(R.id.contact_email_message).findViewById<EditText>(R.id.input_text_edit_text).text = requireView().findViewById<View>(R.id.contact_email_message).findViewById<EditText>(R.id.input_text_edit_text).text

        // The subject field has no TextWatcher, so its required error is only refreshed here, and
        // only after validation has been turned on.
        if (_showValidation && requireView().findViewById<View>(R.id.contact_email_subject).findViewById<EditText>(R.id.input_button_edit_text).text.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.contact_email_subject).findViewById<TextView>(R.id.input_button_error_text_view).text = "Subject is required"
            requireView().findViewById<View>(R.id.contact_email_subject).findViewById<TextView>(R.id.input_button_error_text_view).visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<View>(R.id.contact_email_subject).findViewById<TextView>(R.id.input_button_error_text_view).text = ""
            requireView().findViewById<View>(R.id.contact_email_subject).findViewById<TextView>(R.id.input_button_error_text_view).visibility = View.GONE
        }
    }

    /**
     * Shows the title above the button field once it holds a value, so it reads like a labelled
     * input.
     */
    private fun populateButton(view: View, selected: String) {
        view.findViewById<TextView>(R.id.input_button_title_textview).visibility = View.VISIBLE
        view.findViewById<EditText>(R.id.input_button_edit_text).setText(selected)
    }

    private fun setupButton(view: View, name: String, function: () -> Unit) {
        view.findViewById<TextView>(R.id.input_button_title_textview).text = name
        view.findViewById<TextView>(R.id.input_button_title_textview).visibility = View.INVISIBLE
        // Disabled so the field only displays the value set by code; the overlaid button handles
        // taps.
        view.findViewById<EditText>(R.id.input_button_edit_text).isEnabled = false
        view.findViewById<EditText>(R.id.input_button_edit_text).hint = name
        view.findViewById<Button>(R.id.input_button_button).setOnClickListener {
            // Clearing focus and hiding the keyboard first keeps a text field's keyboard from
            // staying over the selector or picker opened next.
            requireView().clearFocus()
            UtilFunctions.hideKeyboard(requireView())
            function()
        }
    }

    /**
     * The title starts hidden and the hint shows the name. The watcher shows the title whenever
     * the field has text, and shows "<name> is required" for required fields emptied after
     * validation is on.
     */
    private fun setupText(view: View, isRequired: Boolean, name: String, value: String) {
        view.findViewById<TextView>(R.id.input_text_title_textview).visibility = View.INVISIBLE
        view.findViewById<EditText>(R.id.input_text_edit_text).setText(value)
        view.findViewById<EditText>(R.id.input_text_edit_text).hint = name
        view.findViewById<TextView>(R.id.input_text_title_textview).text = name

        view.findViewById<EditText>(R.id.input_text_edit_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The check rereads the EditText rather than s; both hold the same text at this
                // point.
                if (_showValidation && isRequired && view.findViewById<EditText>(R.id.input_text_edit_text).text.isNullOrEmpty()) {
                    view.findViewById<TextView>(R.id.input_text_error_text_view).text = "$name is required"
                    view.findViewById<TextView>(R.id.input_text_error_text_view).visibility = View.VISIBLE
                }
                else {
                    view.findViewById<TextView>(R.id.input_text_error_text_view).text = ""
                    view.findViewById<TextView>(R.id.input_text_error_text_view).visibility = View.GONE
                }
                // Example: typing "A" into an empty field makes s non-empty, so the title becomes
                // VISIBLE; deleting it hides the title again.
                view.findViewById<TextView>(R.id.input_text_title_textview).visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) { }
        })
    }

    /**
     * A null handler means onReceiveResult runs on whatever thread calls send on this receiver.
     */
    private val optionReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)

            // Only result code 0 is treated as a selection; other codes leave the subject and the
            // back stack unchanged.
            if (resultCode == 0) {
                val value = resultData!!.getString("SELECTED") ?: ""
                populateButton(requireView().findViewById(R.id.contact_email_subject), value)

                // Pops the SimpleList fragment so this form is shown again with the chosen
                // subject.
                parentFragmentManager.popBackStack()
            }
        }
    }

    fun attachFile() {
        val intent = Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT).putExtra(Intent.EXTRA_MIME_TYPES, resources.getStringArray(R.array.mime_types))
        startActivityForResult(Intent.createChooser(intent, "Select a file"), PICK_FILE_REQUEST_CODE)
    }

    override fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    override fun dismissLoadingScreen() {
        // Pops the top back-stack entry at once, which pairs with the one entry pushed by
        // presentLoadingScreen.
        parentFragmentManager.popBackStackImmediate()
    }

    /**
     * Checks fields in the order full name, email, subject, message. Example: if the name is
     * filled but the email is empty, _email.fullName is set, the email check calls reload() and
     * returns, and nothing is sent.
     */
    fun send() {
        val fullName = requireView().findViewById<View>(R.id.contact_email_full_name).findViewById<EditText>(R.id.input_text_edit_text).text
        if (!fullName.isNullOrEmpty())
            _email.fullName = fullName.toString()
        else {
            reload()
            return
        }

        val email = requireView().findViewById<View>(R.id.contact_email_email).findViewById<EditText>(R.id.input_text_edit_text).text
        if (!email.isNullOrEmpty())
            _email.email = email.toString()
        else {
            reload()
            return
        }

        val subject = requireView().findViewById<View>(R.id.contact_email_subject).findViewById<EditText>(R.id.input_button_edit_text).text
        if (!subject.isNullOrEmpty())
            _email.subject = subject.toString()
        else {
            reload()
            return
        }

        val message = requireView().findViewById<View>(R.id.contact_email_message).findViewById<EditText>(R.id.input_text_edit_text).text
        if (!message.isNullOrEmpty())
            _email.message = message.toString()
        else {
            reload()
            return
        }

        // Optional fields are copied unconditionally, so an empty identifier or phone is sent as
        // an empty string.
        _email.registryNumberOrAppId = requireView().findViewById<View>(R.id.contact_email_identifier).findViewById<EditText>(R.id.input_text_edit_text).text?.toString() ?: ""
        _email.phone = requireView().findViewById<View>(R.id.contact_email_phone).findViewById<EditText>(R.id.input_text_edit_text).text?.toString() ?: ""

        // Clearing focus before this fragment is popped keeps focus from staying on a view that is
        // about to be removed.
        val currentFocus = requireActivity().currentFocus
        if (currentFocus != null)
            currentFocus.clearFocus()

        _presenter.sendEmail(_email)

        // The form is popped and the listener notified right after sendEmail is called, without
        // waiting for any outcome from the presenter.
        parentFragmentManager.popBackStackImmediate()
        _mEmailListener!!.onExit(true)

        //Firebase
        (activity as? BackgroundActivity)?.logFirebaseEvent("contact_us_email")
    }

    //Results from file picker
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Picker results that were cancelled or carry no data are ignored, leaving any earlier
        // attachment in place.
        if (requestCode == PICK_FILE_REQUEST_CODE && data != null && resultCode == Activity.RESULT_OK) {
            val uri = UtilFunctions.uriFromIntent(data, requireContext(), R.array.mime_types)

            // A null uri, as returned by uriFromIntent, clears both the displayed file name and
            // the attachment fields on _email, so a bad pick also removes an earlier attachment.
            if (uri != null) {
                val name = UtilFunctions.getFileName(uri)
                requireView().findViewById<View>(R.id.contact_email_document).findViewById<EditText>(R.id.input_button_edit_text).setText(name)
                requireView().findViewById<View>(R.id.contact_email_document).findViewById<TextView>(R.id.input_button_title_textview).visibility = View.VISIBLE

                _email.attachmentName = name
                // The file's content is stored on _email as Base64 text at pick time, not when the
                // message is sent.
                _email.attachment = UtilFunctions.uriToBase64(uri)
            }
            else {
                requireView().findViewById<View>(R.id.contact_email_document).findViewById<TextView>(R.id.input_button_title_textview).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.contact_email_document).findViewById<EditText>(R.id.input_button_edit_text).setText("")

                _email.attachmentName = ""
                _email.attachment = ""
            }
        }
    }

    /**
     * Must be called before the first completed send, since send() calls onExit(true) on this
     * listener.
     */
    fun setListener(listener: EmailListener) {
        this._mEmailListener = listener
    }
}
