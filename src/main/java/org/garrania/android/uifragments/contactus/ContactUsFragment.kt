/*
 * Shows a contact screen whose content comes from a presenter. onViewCreated creates the
 * presenter, shows a loading screen and asks for the page, and the presenter answers through
 * onContactUsScreenSuccess or onContactUsScreenError, each of which dismisses the loading screen.
 * The success path wires the message button to open an email form and fills a list of links that
 * each open an HTML viewer. When the email form reports a sent message, a confirmation banner
 * fades out over two seconds.
 */
package org.garrania.android.uifragments.contactus

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_contact_us.*
import org.garrania.android.R
import org.garrania.android.listeners.EmailListener
import org.garrania.android.models.forms.Page
import org.garrania.android.presenters.contactus.ContactUsPresenter
import org.garrania.android.recyclerview.common.LinkAdapter
import org.garrania.android.services.contact.ContactUsService
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.uifragments.common.HtmlViewer
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.contactus.IContactUs

class ContactUsFragment : BaseFragment(), IContactUs.View {
    val layout = R.layout.fragment_contact_us

    lateinit var presenter: ContactUsPresenter
    /**
     * Set only in onContactUsScreenSuccess, so reading it before a successful load throws.
     */
    private lateinit var _page: Page

    companion object {
        const val Tag = "CONTACT_US"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist before loadContactUsScreen is called, since it calls back into
        // this view.
        presenter = ContactUsPresenter(this)
        // Back leaves this screen and the one beneath it
        setupNavigation(getString(R.string.contact_us), backAction = {
            parentFragmentManager.popBackStackImmediate()
            parentFragmentManager.popBackStackImmediate()
        })
        // Shown before the request so that either result callback can dismiss it.
        presentLoadingScreen()
        presenter.loadContactUsScreen()

        UtilFunctions.hideKeyboard(requireView())
    }

    /**
     * Only a sent message shows the banner; an exit without sending leaves the screen unchanged.
     */
    private val onEmailListener = object : EmailListener {
        override fun onExit(sent: Boolean) {
            if (sent) {
                message_sent_holder.visibility =
                    View.VISIBLE
                // Resetting alpha makes a repeated send start its fade from fully visible rather
                // than from wherever an earlier fade stopped.
                message_sent_holder.alpha = 1f

                message_sent_holder.animate().alpha(
                    0f
                ).setDuration(2000).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Once the fade ends, the banner also gives up its layout space.
                        message_sent_holder.visibility =
                            View.GONE
                    }
                })
            }
        }
    }

    private fun onEmailClicked() {
        val fragment = EmailUs()
        fragment.setListener(onEmailListener)
        // The form is added on top rather than replacing this screen, and the back stack entry
        // lets back remove it again.
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment,"").addToBackStack("")
            .commitAllowingStateLoss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change that arrives after the view is gone is ignored.
        UIUtils.onRotation(view ?: return)
    }

    override fun onRequestPermissionsResult(code: Int, permissions: Array<out String>, results: IntArray) {
        if (code == ContactUsService.PHONE_CALL_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if ((results.isNotEmpty() && results[0] == PackageManager.PERMISSION_GRANTED)) {
                // The call is placed only when the first result is a grant; an empty result array
                // counts as a refusal.
                ContactUsService.call(requireActivity(), getString(R.string.phone_number))
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                // On a refusal, the rationale is shown only when the system reports that it would
                // not show one itself.
                ContactUsService.showRationale(requireActivity())
            }
        }
    }

    //region ContactUsScreenDelegate
    override fun onContactUsScreenSuccess(page: Page) {
        _page = page
        message_button.setOnClickListener {
            onEmailClicked()
        }

        message_button.text =
            getString(R.string.message_the_national_registry)

        link_recyclerview.apply {
            var links = _page.links

            LinkAdapter(links) {
                // Every link must carry both a title and content, or tapping it throws.
                val section = HtmlViewer.getInstance(title = it.title!!, content = it.content!!)
                parentFragmentManager.beginTransaction().add(R.id.primary_container, section).addToBackStack("contact-us").commitAllowingStateLoss()
            }.also {
                layoutManager = LinearLayoutManager(context)
                adapter = it
            }
        }

        // The loading screen stays up until the button and the list are ready.
        dismissLoadingScreen()
    }

    override fun onContactUsScreenError(error: String) {
        dismissLoadingScreen()
        // The loading screen is removed first so the alert is not left behind it.
        AlertUtil.present(requireContext(), "Error", error)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion
}
