/*
 * Shows a card or certificate image produced by a PrintPresenter and offers flip, save, email and
 * print actions on it. onViewCreated builds the presenter from the PRINT_TYPE and ID arguments set
 * by getInstance. It then shows a loading overlay, sets up the navigation bar and asks for the
 * first side. The presenter answers through presentBitmap, onError and onEmailReady. Saving goes
 * through a confirmation dialog and a write-storage permission check before the presenter's save
 * methods run.
 */
package org.garrania.android.uifragments.credentials

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import kotlin.math.abs
import org.garrania.android.R
import org.garrania.android.enumerations.ui.Print
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.presenters.provider.credentials.PrintPresenter
import org.garrania.android.uiactivities.BackgroundActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.printBitmap
import org.garrania.android.views.credentials.IPrint

/**
 * The presenter is lateinit and assigned in onViewCreated, so any call that reaches isCertificate,
 * isProvisional or the menu before then throws.
 */
class PrintPhoto : Fragment(), IPrint.View {
	/**
	 * The x position of the last ACTION_DOWN, compared on ACTION_UP to detect a horizontal swipe.
	 */
	private var downX: Float = 0f
	lateinit var presenter: IPrint.Presenter

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(layout, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Falls back to "" both when arguments is null and when the key is absent.
		var id = arguments?.getString(ID_TO_PRINT, "") ?: ""

		// The presenter must exist before the visibility and title checks below, because
		// isCertificate and isProvisional delegate to it.
		presenter = PrintPresenter(this, Print.getById(requireArguments().getInt(PRINT_TYPE)), id)
		load()

		// The action is shown with PRINT_CARD, with PRINT_CERTIFICATE on a certificate, or on any
		// provisional certificate regardless of rights. For example, a card viewed with only
		// PRINT_CERTIFICATE hides it.
		val hasRight = UserSession.navigation.hasRight(Rights.PRINT_CARD)
		requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).visibility =
				if (hasRight || (
								UserSession.navigation.hasRight(Rights.PRINT_CERTIFICATE) && isCertificate()
								) || isProvisional())
								View.VISIBLE
				else
								View.GONE

		requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.more)

		// Certificates and provisional certificates share one option list, and cards use another.
		val menuOptions = resources.getStringArray(if (isCertificate() || isProvisional()) R.array.certificate_options else R.array.card_options)
		requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
			UIUtils.showPopupMenu(parentFragmentManager, R.id.print_container, menuOptions) {
				onMenuClick(it)
			}
		}

		// Swiping flips the card, only while the action menu is shown
		if (requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).visibility == View.VISIBLE)
			// The listener returns true, so the view keeps receiving the events after ACTION_DOWN,
			// including ACTION_UP.
			view.setOnTouchListener { _, event -> registerTouchEvent(event) }

		requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(
				if (isCertificate()) R.string.my_certificate
				else if (isProvisional()) R.string.my_prov_certificate else R.string.card)

		requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
			stopLoading()
		}

		// The presenter replies with presentBitmap on success or onError on failure.
		presenter.getFirstSide()
	}

	override fun load() {
		Loading.showLoadingFragment(parentFragmentManager, R.id.print_container)
	}

	override fun stopLoading() {
		// Pops the top back-stack entry at once, which dismisses whatever was pushed last. The
		// safe call makes this do nothing when the fragment manager is null.
		fragmentManager?.popBackStackImmediate()
	}

	/**
	 * A swipe flips the card when the down and up positions are more than 250 pixels apart. For
	 * example, down at 100 and up at 400 gives 300, which flips. Certificates and provisional ones
	 * never flip, but the event is still consumed.
	 */
	private fun registerTouchEvent(event: MotionEvent): Boolean {
		if (!isCertificate() && !isProvisional()) {
			when (event.action) {
				MotionEvent.ACTION_DOWN -> downX = event.x
				MotionEvent.ACTION_UP -> if (abs(event.x - downX) > 250) presenter.flipCard()
			}
		}

		return true
	}

	/**
	 * Matches the literal English labels from the options array, so any label not listed here does
	 * nothing.
	 */
	internal fun onMenuClick(menuItem: String) {
		stopLoading()

		when (menuItem) {
			"Wallet" -> if (menuItem == "Wallet") {
				// the wallet option has no action
			}
			"Flip" -> presenter.flipCard()
			"Save" -> saveMenuMessage()
			"Email" -> {
				(activity as? BackgroundActivity)?.logFirebaseEvent(
						if (isCertificate()) "email_certificate" else "email_card"
								)
				presenter.email()
			}
			"Print" -> requireActivity().printBitmap((requireView().findViewById<AppCompatImageView>(R.id.picture).drawable as BitmapDrawable).bitmap)
		}
	}

	/**
	 * When a rationale is due, only the dialog is shown and no request is made. Otherwise the
	 * reply arrives in onRequestPermissionsResult under WRITE_PERMISSIONS.
	 */
	private fun requestWritePermission() {
		val writePermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)

		if (writePermissionRationale) {
			showRationale()
		} else requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_PERMISSIONS)
	}

	private fun getDialog(title: Int): AlertDialog.Builder {
		return AlertDialog.Builder(requireContext()).setTitle(title)
	}

	private fun showRationale() {
		getDialog(R.string.write_permission_rationale_title)
				.setMessage(R.string.write_permission_rationale)
				.show()
	}

	/**
	 * Confirming with yes saves at once if write permission is held, and otherwise goes through
	 * the permission request.
	 */
	private fun saveMenuMessage() {
		val saveType =
				if (isCertificate()) R.string.save_certificate
				else if (isProvisional()) R.string.save_prov_certificate else R.string.save_card

		AlertDialog.Builder(requireContext())
				.setTitle(R.string.save_image)
				.setMessage(saveType)
				.setPositiveButton(R.string.yes) { _, _ ->
					if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						requestWritePermission()
					else saveImage()
				}
				.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
				.show()

	}

	/**
	 * The event is logged before the checks, so it is recorded even when nothing gets saved.
	 */
	private fun saveImage() {
		(activity as? BackgroundActivity)?.logFirebaseEvent(
				when {
					isCertificate() -> "save_certificate"
					isProvisional() -> "save_provisional_certificate"
					else -> "save_card"
				}
				)
		if (presenter.hasAlreadySaved()) {
			UtilFunctions.toast("File already saved")
			return
		}

		// With no existing file, it saves without overwriting and shows a toast only if the
		// returned file exists.
		if (!presenter.doesImageExist()) {
			val file = presenter.saveImage()
			if (file?.exists() == true)
				UtilFunctions.toast("File Saved")

			return
		}

		// With an existing file, overwrite passes true, while keep both uses the default call.
		AlertDialog.Builder(requireContext())
				.setTitle(R.string.file_exists)
				.setPositiveButton(R.string.overwrite) { _, _ -> presenter.saveImage(true) }
				.setNegativeButton(R.string.keep_both) { _, _ -> presenter.saveImage() }
				.show()
	}

	override fun onError(error: String) {
		stopLoading()
		AlertUtil.present(requireContext(), message = error)
	}

	private fun isCertificate(): Boolean {
		return presenter.isCertificate()
	}

	private fun isProvisional(): Boolean {
		return presenter.isProvisional()
	}

	override fun presentBitmap(bitmap: Bitmap) {
		requireView().findViewById<AppCompatImageView>(R.id.picture).setImageBitmap(bitmap)
	}

	@Suppress("OVERRIDE_DEPRECATION")
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		if (requestCode == WRITE_PERMISSIONS) {
			// Only the first result is read, because a single permission is requested. On denial,
			// the rationale is shown only when the system no longer offers one.
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				saveImage()
			else if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
				showRationale()
		}
	}

	override fun onEmailReady(intent: Intent) {
		startActivity(intent)
	}

	companion object {
		/**
		 * Builds the arguments that onViewCreated reads.
		 */
		fun getInstance(print: Print, id: String = ""): PrintPhoto {
			val photo = PrintPhoto()
			photo.arguments = Bundle().apply {
				putInt(PRINT_TYPE, print.id)
				putString(ID_TO_PRINT, id)
			}

			return photo
		}

		/**
		 * The request code passed to requestPermissions and matched in onRequestPermissionsResult.
		 */
		const val WRITE_PERMISSIONS = 5555
		const val PRINT_TYPE = "Print"
		private const val ID_TO_PRINT = "ID"
	}

	/**
	 * The layout inflated in onCreateView.
	 */
	val layout = R.layout.fragment_print
}
