/*
 * Shows the details of one agency affiliation and lets the user call the agency or remove the
 * affiliation, with a presenter doing the data work. onViewCreated builds the presenter from the
 * agency id argument and asks it for details; the results come back through the
 * IAffiliateDetail.View callbacks. The loading flag is shared state: load pushes a loading overlay
 * and sets it, and cancelLoad pops that overlay at most once and clears it. The More action opens
 * a popup menu whose choice leads either to a call confirmation or to a removal confirmation, and
 * a finished removal pops back and notifies the stored ResultReceiver.
 */
package org.garrania.android.uifragments.affiliation

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.presenters.affiliation.AffiliateDetailPresenter
import org.garrania.android.recyclerview.common.SingleTextFieldAdapter
import org.garrania.android.services.contact.ContactUsService
import org.garrania.android.uiactivities.BackgroundActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.views.affiliation.IAffiliateDetail

class AffiliationDetail : Fragment(), IAffiliateDetail.View {
	val layout = R.layout.fragment_affiliation_details


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(layout, container, false)

	/**
	 * Set only in onViewCreated, so any callback that reaches it before then throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var presenter: IAffiliateDetail.Presenter;


	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.details)
		requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener { parentFragmentManager.popBackStackImmediate() }
		requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.more)
		// requireArguments throws if no bundle was set, while a missing id key is turned into a
		// non-null string by orEmpty.
		presenter = AffiliateDetailPresenter(this, requireArguments().getString(AFFILIATION).orEmpty())
		presenter.fetchDetails()
	}

	override fun load() {
		// The flag is set before the overlay is shown so that cancelLoad knows there is an entry
		// to pop.
		loading = true
		Loading.showLoadingFragment(parentFragmentManager, R.id.affiliate_detail_container)
	}

	override fun onRemovalComplete() {
		// The analytics event name follows the current role, and any role other than these two is
		// logged as a provider. Nothing is logged when the host activity is not a
		// BackgroundActivity.
		when (UserSession.navigation.currentRole) {
			Rights.MEDICAL_DIRECTOR -> (activity as? BackgroundActivity)?.logFirebaseEvent("md_remove_affiliation")
			Rights.TRAINING_OFFICER -> (activity as? BackgroundActivity)?.logFirebaseEvent("to_remove_affiliation")
			else -> (activity as? BackgroundActivity)?.logFirebaseEvent("provider_remove_affiliation")
		}
		// Two back-stack entries are popped synchronously, so both are gone before the receiver
		// below is called.
		parentFragmentManager.apply {
			popBackStackImmediate()
			popBackStackImmediate()
		}
		// The receiver is never null when the fragment comes from getInstance, which always stores
		// one. The caller is told of the removal once this screen has gone, as a dashboard's
		// reload may pop back to itself.
		requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!.send(0, Bundle())
	}

	override fun populateAffiliation(aff: Affiliation) {
		// The loading overlay is cleared here for both pending and approved affiliations.
		cancelLoad()
		requireView().findViewById<AppCompatTextView>(R.id.affiliated_requested_on_tv).text = getString(if (aff.pending) R.string.requested_on else R.string.affiliated_on)
		requireView().findViewById<AppCompatTextView>(R.id.agency_name).text = aff.agency.name
		requireView().findViewById<AppCompatTextView>(R.id.affiliated_on).text = if (aff.pending) aff.requestedOn.fromWindowsToString() else aff.approvedOn.fromWindowsToString()
		requireView().findViewById<AppCompatTextView>(R.id.address).text = aff.address()
		// The More action gets its listener only here, so tapping it before details arrive does
		// nothing.
		requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener { showMenu(aff.pending) }
		requireView().findViewById<AppCompatTextView>(R.id.address_line_2).text = aff.agency.cityStateZip()
		requireView().findViewById<AppCompatTextView>(R.id.to_tv).isVisible = !aff.pending
		requireView().findViewById<AppCompatTextView>(R.id.md_tv).isVisible = !aff.pending

		// Pending affiliations leave both lists without an adapter, and their headings are hidden
		// above.
		if (!aff.pending) {
			requireView().findViewById<RecyclerView>(R.id.to_rv).apply {
				layoutManager = LinearLayoutManager(context)
				// One row per training officer, in list order: two officers give a two-element
				// array of their full names.
				adapter = SingleTextFieldAdapter(R.layout.list_cell_text, Array(aff.trainingOfficers.size) { aff.trainingOfficers[it].fullName() })
			}

			requireView().findViewById<RecyclerView>(R.id.md_rv).apply {
				layoutManager = LinearLayoutManager(context)
				adapter = SingleTextFieldAdapter(R.layout.list_cell_text, Array(aff.medicalDirectors.size) { aff.medicalDirectors[it].fullName() })
			}
		}
	}

	private fun showMenu(pending: Boolean){
		// Pending and approved affiliations offer different option arrays.
		val items = if (pending) resources.getStringArray(R.array.pending_affiliation_detail_options) else resources.getStringArray(R.array.affiliation_detail_options)
		UIUtils.showPopupMenu(parentFragmentManager, R.id.affiliate_detail_container, items) {
			// The chosen item is matched by its text: only the exact string "Call" dials, and
			// every other item asks to remove.
			if (it == "Call") onTelephoneClicked()
			else confirmRemoval()
		}
	}


	private fun confirmRemoval(){
		cancelLoad()
		// Cancel only dismisses; removal runs through the presenter, whose success comes back as
		// onRemovalComplete.
		AlertDialog.Builder(context, R.style.AlertDialogCustom).setTitle(R.string.remove_affiliation_confirm)
				.setMessage(R.string.remove_affiliation_msg)
				.setNeutralButton(R.string.cancel) { dialog, _ ->
					dialog.dismiss()
				}
				.setNegativeButton(R.string.remove_affiliation) { _, _ ->
					presenter.removeAffiliation()
				}
				.show()
	}

	private fun getDialog(title: Int) = AlertDialog.Builder(requireContext()).setTitle(title)

	private fun onTelephoneClicked() {
		// The top back-stack entry is popped before the phone number is looked up.
		fragmentManager?.popBackStackImmediate()
		// The first phone of the agency is used; a missing agency or a null or empty phone list
		// shows an alert and stops here.
		val agencyPhoneNumber = presenter.findAgency()?.phone?.firstOrNull() ?: run {
			AlertUtil.present(requireContext(), message = "Unable to find the agencies phone number.")
			return
		}

		// Ask for confirmation before calling the agency
		AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom).setTitle(agencyPhoneNumber.number)
			.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
			.setPositiveButton(R.string.call) { _, _ -> ContactUsService.call(requireActivity(), agencyPhoneNumber.number) }
			.show()
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		// Only the request code of ContactUsService is handled; other results are ignored.
		if (requestCode == ContactUsService.PHONE_CALL_REQUEST_CODE) {
			// First check if we are granted permission to our call
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// After a grant, the number dialled comes from the phone_number string resource.
				ContactUsService.call(requireActivity(), getString(R.string.phone_number))
			}
			// If we weren't granted permission, we should show a
			// "Why we need it" rationale
			else if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
				ContactUsService.showRationale(requireActivity())
			}
		}
	}

	override fun onError(err: String) {
		cancelLoad()
		AlertUtil.present(requireContext(), message = err)
	}

	/**
	 * Guarded by the flag, so repeated calls after a single load pop only one entry.
	 */
	fun cancelLoad() {
		if (!loading)
			return
		fragmentManager?.popBackStackImmediate()
		loading = false
	}

	var loading = false

	companion object {
		private const val AFFILIATION = "AFFILIATION"
		private const val RECEIVER = "RECEIVER"
		/**
		 * Both arguments are always stored; without a receiver from the caller, a ResultReceiver
		 * with a null handler is used, which onRemovalComplete can still send to.
		 */
		fun getInstance(agencyId: String, receiver: ResultReceiver = ResultReceiver(null)) = AffiliationDetail().apply { arguments = Bundle().apply { putString(AFFILIATION, agencyId)
		putParcelable(RECEIVER, receiver)
		} }
	}


}
