/*
 * Shows an action menu for one roster member, with rows to call, email, print a card, open the
 * transcript, remove the member or cancel. getInstance puts the member id and agency id into the
 * arguments, and onViewCreated passes them to a new RosterMenuPresenter. Results come back through
 * the overridden IRosterMenu.View methods. The loading flag pairs load, which shows a Loading
 * fragment in roster_menu_container, with removeLoading, which pops it. Most exits, including
 * cancel, errors and email, pop the back stack.
 */
package org.garrania.android.uifragments.mdto

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import org.garrania.android.R
import org.garrania.android.enumerations.ui.Print
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.presenters.mdto.RosterMenuPresenter
import org.garrania.android.services.contact.ContactUsService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.credentials.PrintPhoto
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.extensionfunctions.isStateOnly
import org.garrania.android.views.mdto.IRosterMenu

class RosterMenu : Fragment(), IRosterMenu.View {
    /**
     * True only between load() and removeLoading(), so that removeLoading pops a Loading fragment
     * and never this menu itself.
     */
    var loading = false
    val layout = R.layout.fragment_roster_options
    lateinit var presenter: IRosterMenu.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(this.layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clicks that no option row consumes reach the root view and dismiss the menu.
        view.setOnClickListener { cancel() }
        // Created only once the view exists, because the callbacks it drives call requireView().
        this.presenter = RosterMenuPresenter(this, this.agencyId, this.memberId)
    }

    /**
     * Falls back to -1 when the arguments or the MEMBER key are absent; getInstance always sets
     * it.
     */
    val memberId: Int
        get() {
            return this.arguments?.let {
                this.arguments?.getInt(MEMBER, -1) ?: -1
            } ?: run {
                -1
            }
        }

    /**
     * Falls back to an empty string when the arguments or the AGENCY key are absent.
     */
    val agencyId: String
        get() {
            return this.arguments?.let {
                this.arguments?.getString(AGENCY, "") ?: ""
            } ?: run {
                ""
            }
        }

    override fun onError(err: String) {
        // Pops the top back-stack entry, usually the loading fragment or this menu, before the
        // message is shown.
        this.parentFragmentManager.popBackStackImmediate()
        AlertUtil.present(this.requireContext(), message = err)
    }

    fun removeLoading() {
        if (this.loading) {
            this.fragmentManager?.popBackStackImmediate()
        }
        this.loading = false
    }

    override fun onMemberInfoLoaded(member: RosterMember) {
        this.removeLoading()

        // The call, email and card rows are set up only when contact info exists; otherwise they
        // keep their layout defaults and get no listener.
        member.contactInfo?.let { contactInfo ->
            val memberText = this.requireView().findViewById<TextView>(R.id.name_text)
            memberText?.let { textView ->
                textView.text = member.fullName
            }
            val call = this.requireView().findViewById<LinearLayout>(R.id.call)
            call?.let {
                // With no numbers the row is hidden, so numbers[0] in the listener is only reached
                // when at least one number exists.
                val numbers = contactInfo.phones()
                call.visibility = if (numbers.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // The tapped number is kept in phone so that onRequestPermissionsResult can place
                // the call after the CALL_PHONE grant.
                call.setOnClickListener { _ ->
                    this.phone = numbers[0].number
                    ContactUsService.call(this.requireActivity(), this.phone)
                }
            }

            val email = this.requireView().findViewById<LinearLayout>(R.id.email)
            email?.let {
                val emailAddress = contactInfo.email()
                // A null address hides the row, which keeps the !! in the listener from being
                // reached.
                it.visibility = if (emailAddress == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                it.setOnClickListener { _ ->
                    this.startActivity(ContactUsService.createBaseEmail(emailAddress!!.address))
                    this.fragmentManager?.popBackStackImmediate()
                }
            }

            val card = this.requireView().findViewById<LinearLayout>(R.id.card)
            card?.let {
                // Shown only when isStateOnly() is false for the registry number and the current
                // role is not MEDICAL_DIRECTOR.
                card.visibility = if (!member.registryNumber.isStateOnly()
                    && UserSession.navigation.currentRole() != Rights.MEDICAL_DIRECTOR) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                card.setOnClickListener {
                    this.replaceFragment(PrintPhoto.getInstance(Print.TOFront, this.memberId.toString()))
                }
            }
        }

        val transcript = this.requireView().findViewById<LinearLayout>(R.id.transcript)
        transcript.setOnClickListener {
            // If we already have a tint fragment
            if (this.fragmentManager?.findFragmentByTag("tint") != null) {
                val transaction = this.parentFragmentManager.beginTransaction()
                val tint = this.parentFragmentManager.findFragmentByTag("tint")
                transaction.remove(tint!!)
            }
            // replaceFragment also removes any "tint" fragment, in the same transaction that swaps
            // in the transcript.
            this.replaceFragment(RosterMemberTranscript.getInstance(this.memberId))
        }

        val remove = this.requireView().findViewById<LinearLayout>(R.id.remove)
        // Removal is not offered to the MEDICAL_DIRECTOR role.
        remove.visibility =
            if (UserSession.navigation.currentRole() != Rights.MEDICAL_DIRECTOR) {
                View.VISIBLE
            } else {
                View.GONE
            }
        this.requireView().findViewById<LinearLayout>(R.id.remove).setOnClickListener {
            this.confirmDeletionWithUser()
        }

        val cancel = this.requireView().findViewById<LinearLayout>(R.id.cancel)
        cancel?.let { it.setOnClickListener { this.cancel() } }
    }

    /**
     * Removal runs only from the button labelled remove. load() runs first so the Loading fragment
     * covers the screen while the presenter works.
     */
    private fun confirmDeletionWithUser() {
        AlertDialog.Builder(
            this.requireContext(),
            R.style.AlertDialogCustom,
        )
            .setTitle(R.string.remove_affiliation)
            .setMessage("Are you sure you want to remove ${this.presenter.getMemberName()}")
            .setNeutralButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton(R.string.remove) { _, _ ->
                this.load()
                this.presenter.removeMember()
            }
            .show()
        return
    }

    /**
     * Removes any fragment tagged "tint" and replaces roster_menu_container in one transaction.
     * commitAllowingStateLoss avoids an exception after the state is saved, but the change may
     * then be lost on restore.
     */
    private fun replaceFragment(fragment: Fragment) {
        this.fragmentManager?.let {
            val transaction = it.beginTransaction()
            if (it.findFragmentByTag("tint") != null) {
                val tint = it.findFragmentByTag("tint")
                transaction.remove(tint!!)
            }
            transaction.replace(R.id.roster_menu_container, fragment)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * The last number tapped in the call row; it stays empty until then.
     */
    var phone = ""
    /**
     * If the grant succeeds, the stored number is called. If it is refused and
     * shouldShowRequestPermissionRationale returns false, which on Android usually means "don't
     * ask again", the service's own rationale is shown instead.
     */
    override fun onRequestPermissionsResult(code: Int, permissions: Array<out String>, results: IntArray) {
        when (code) {
            ContactUsService.PHONE_CALL_REQUEST_CODE -> {
                if (results.isNotEmpty() && results[0] == PackageManager.PERMISSION_GRANTED) {
                    ContactUsService.call(this.requireActivity(), this.phone)
                } else {
                    if (!this.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                        ContactUsService.showRationale(this.requireActivity())
                    }
                }
            }
        }
    }

    /**
     * Refreshes the dashboard, then pops back to the "TRAINING_OFFICER_DASHBOARD" entry; flag 0
     * keeps that entry on the stack.
     */
    override fun onMemberRemoved() {
        (this.requireActivity() as MainActivity).refreshTrainingOfficer()
        this.parentFragmentManager.popBackStackImmediate("TRAINING_OFFICER_DASHBOARD", 0)
    }

    override fun load() {
        this.loading = true
        Loading.showLoadingFragment(this.parentFragmentManager, R.id.roster_menu_container)
    }

    private fun cancel() {
        this.parentFragmentManager.popBackStackImmediate()
    }

    companion object {
        private const val AGENCY = "AGENCY"
        private const val MEMBER = "MEMBER"

        /**
         * Stores member.userId.value under MEMBER and agencyId under AGENCY, which the memberId
         * and agencyId getters read.
         */
        fun getInstance(member: RosterMember, agencyId: String): RosterMenu {
            val args = Bundle()
            val menu = RosterMenu()
            args.putInt(MEMBER, member.userId.value)
            args.putString(AGENCY, agencyId)
            menu.arguments = args
            return menu
        }
    }
}
