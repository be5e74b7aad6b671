/*
 * Hosts every screen of the app as fragments inside one activity container, starting at the
 * version check and later swapping dashboards, profile and store screens in and out by tag. Other
 * parts of the app reach back into this activity to refresh whichever screens are attached. They
 * do it by looking each fragment up by its tag and calling its reload method; a screen that isn't
 * attached is skipped. Session state lives in UserSession, which the refresh methods update before
 * redrawing screens, and logout clears it and restarts the activity. The activity also launches
 * outside apps for calls, web pages, email and maps.
 */
package org.garrania.android.uiactivities

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.Notification
import org.garrania.android.services.UserService
import org.garrania.android.services.contact.ContactUsService
import org.garrania.android.services.logging.FirebaseService
import org.garrania.android.services.recertification.RecertificationService
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.common.Notification as NotificationModal
import org.garrania.android.uifragments.common.Tint
import org.garrania.android.uifragments.dashboard.CandidateDashboard
import org.garrania.android.uifragments.dashboard.MedicalDirectorDashboard
import org.garrania.android.uifragments.dashboard.MyCertificationDashboard
import org.garrania.android.uifragments.dashboard.ProgramDirectorDashboardFragment
import org.garrania.android.uifragments.dashboard.StateOfficerDashboardFragment
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.uifragments.dashboard.TrainingOfficerDashboard
import org.garrania.android.uifragments.ecommerce.store.Department
import org.garrania.android.uifragments.ecommerce.store.Product
import org.garrania.android.uifragments.login.VerifyVersion
import org.garrania.android.uifragments.mdto.trainingofficer.TrainingOfficerTranscriptFragment
import org.garrania.android.uifragments.profile.professional.ProfessionalFragment
import org.garrania.android.uifragments.profile.provider.ProfileFragment
import org.garrania.android.uifragments.profile.provider.contact.EmailFragment
import org.garrania.android.uifragments.provider.education.ProviderTranscriptFragment
import org.garrania.android.uifragments.recertification.ProfileWorkforceFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.DispatchGroup
import org.garrania.android.utility.SharedPrefsHelper

/**
 * The layout passed to the constructor supplies primary_container, the single view that every
 * fragment transaction here adds into.
 */
class MainActivity: AppCompatActivity(R.layout.activity_main) {

	// <-- PROPERTIES -->

	private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)
	/**
	 * Read from the launching intent's "firstAttempt" extra; a null intent or a missing extra both
	 * give true.
	 */
	var firstAttempt: Boolean = true

	// <-- OVERRIDES -->

	override fun onCreate(savedInstanceState: Bundle?) {
		// APP SETUP

		super.onCreate(savedInstanceState)
		// Analytics are wired up before anything else runs, so the launch record and the first
		// fragment come after it.
		FirebaseService.setup(Firebase.analytics)

		// DID LAUNCH?

		SharedPrefsHelper.recordLaunch()

		// NAVIGATION FLAGS

		firstAttempt = intent?.getBooleanExtra("firstAttempt", true) ?: true

		// DETERMINE WHICH FRAGMENT TO PRESENT

		val fragmentManager: FragmentManager = supportFragmentManager
		val startFragment: Class<out Fragment> = VerifyVersion::class.java
		// After a configuration change the fragment manager restores its own fragments, so adding
		// the start screen again would stack a second copy; it is only added on a fresh launch.
		if (savedInstanceState == null) fragmentManager.beginTransaction().apply {
			setReorderingAllowed(true)
			// Added with no arguments under the tag "SIGN_IN_FRAGMENT", and not on the back stack,
			// so Back from it leaves the activity.
			add(R.id.primary_container, startFragment, null, "SIGN_IN_FRAGMENT")
			commit() }
	}

	// <-- FUNCTIONS -->

	fun logout() {
		// RESET

		UserSession.logout()

		// RESTART

		val intent: Intent = Intent(this, MainActivity::class.java).apply {
			// CLEAR_TASK with NEW_TASK drops every activity in the task, this one included, so the
			// new instance starts with an empty back stack and a fresh version check.
			flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
		}
		startActivity(intent)
		finish()
	}

	/**
	 * Runs in two stages: store the updated application in UserSession, then, on the IO scope,
	 * fetch the hours progress before the certification dashboard redraws. Both error handlers are
	 * empty, so a failure at either stage leaves the screen as it was.
	 */
	fun refreshRecertificationApplication() {
		RecertificationService.updateRecert(
			successHandler = {
				UserSession.certification.application = it

				_loadScope.launch {
					UserService.recertHoursProgress(
						onComplete = {
							val fragmentManager: FragmentManager = supportFragmentManager
							val myCertificationDashboard: MyCertificationDashboard? = fragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD") as? MyCertificationDashboard

							myCertificationDashboard?.refreshApplication()
						},
						onError = {}
					)
				}
			},
			errorHandler = {},
		)
	}

	/**
	 * onComplete runs once both lookups for the current role have finished: the dashboard refresh
	 * and the transcript refresh.
	 */
	fun refreshEducation(onComplete: () -> Unit = {}) {
		val group = DispatchGroup()

		// Training officers read from their own dashboard and transcript; every other navigation
		// type uses the certification dashboard and the provider transcript.
		if (UserSession.navigation.currentNavigation == NavigationType.TRAINING_OFFICER) {
			// Each of the two enter calls is matched by exactly one leave, either from the
			// fragment's callback or right away when that fragment isn't attached, so the counts
			// always balance.
			group.enter()
			group.enter()

			// REFRESH COURSES

			val dashboard: TrainingOfficerDashboard? = supportFragmentManager.findFragmentByTag("TRAINING_OFFICER_DASHBOARD") as TrainingOfficerDashboard?

			dashboard?.refreshEducation { group.leave() }
			if (dashboard == null) {
				group.leave()
			}

			val transcriptDashboard = supportFragmentManager.findFragmentByTag(TrainingOfficerTranscriptFragment.tag) as TrainingOfficerTranscriptFragment?

			transcriptDashboard?.refreshCourses { group.leave() }
			if (transcriptDashboard == null) {
				group.leave()
			}
		} else {
			group.enter()
			group.enter()

			val dashboard: MyCertificationDashboard? = supportFragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD") as MyCertificationDashboard?

			dashboard?.refreshEducation { group.leave() }
			if (dashboard == null) {
				group.leave()
			}

			val transcriptDashboard = supportFragmentManager.findFragmentByTag("ProviderTranscriptFragment") as ProviderTranscriptFragment?

			transcriptDashboard?.refreshCourses { group.leave() }
			if (transcriptDashboard == null) {
				group.leave()
			}
		}

		group.notify {
			onComplete()
		}
	}

	/**
	 * The tag "LoadingFragment" is the one dismissLoadingScreen looks for. The loader is kept off
	 * the back stack, so Back does not remove it, and each call should be paired with one dismiss,
	 * since two calls add two loaders.
	 */
	fun presentLoadingScreen() {
		supportFragmentManager.beginTransaction()
			.add(R.id.primary_container, Loading.getInstance(stringTitle = "Loading..."), "LoadingFragment")
			.commit()
	}

	fun dismissLoadingScreen() {
		// When no loader is showing, this does nothing.
		supportFragmentManager.findFragmentByTag("LoadingFragment")?.let {
			supportFragmentManager.beginTransaction()
				.remove(it)
				.commit()
		}
	}

	fun refreshProfile() {
		val fragmentManager: FragmentManager = this.supportFragmentManager
		// The as? cast gives null when no fragment has this tag, so the reload is simply skipped.
		val profileFragment: ProfileFragment? = fragmentManager.findFragmentByTag("PROFILE_FRAGMENT") as? ProfileFragment

		profileFragment?.reloadProfile()
	}

	fun refreshProfessionalProfile() {
		val fragmentManager: FragmentManager = supportFragmentManager
		val professionalFragment: ProfessionalFragment? = fragmentManager.findFragmentByTag("PROFESSIONAL_PROFILE_FRAGMENT") as? ProfessionalFragment

		professionalFragment?.reloadProfile()
	}

	fun refreshEmails() {
		val fragmentManager: FragmentManager = supportFragmentManager
		val emailFragment: EmailFragment? = fragmentManager.findFragmentByTag("EMAIL_FRAGMENT") as? EmailFragment

		emailFragment?.onLoad()
	}

	/**
	 * onSuccess and onError are passed only to the workforce screen's refresh. If updateRecert
	 * fails, or that screen isn't attached, neither callback is ever called.
	 */
	fun refreshProfileWorkforce(onSuccess: () -> Unit, onError: (String) -> Unit) {
		RecertificationService.updateRecert(
			successHandler = {
				UserSession.certification.application = it

				val fragmentManager: FragmentManager = supportFragmentManager
				val myCertificationDashboard: MyCertificationDashboard? = fragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD") as? MyCertificationDashboard

				myCertificationDashboard?.refreshApplication()

				val workforceFragment: ProfileWorkforceFragment? = fragmentManager.findFragmentByTag("EMS_SERVICE_FRAGMENT") as? ProfileWorkforceFragment

				workforceFragment?.refresh(onSuccess, onError)
			},
			errorHandler = {},
		)
	}

	fun refreshMedicalDirector() {
		val fragmentManager: FragmentManager = supportFragmentManager
		val dashboard: MedicalDirectorDashboard? = fragmentManager.findFragmentByTag("MEDICAL_DIRECTOR_DASHBOARD") as MedicalDirectorDashboard?

		dashboard?.refreshActions()
	}

	fun refreshTrainingOfficer() {
		val fragmentManager: FragmentManager = supportFragmentManager
		val dashboard: TrainingOfficerDashboard? = fragmentManager.findFragmentByTag("TRAINING_OFFICER_DASHBOARD") as TrainingOfficerDashboard?

		dashboard?.refreshActions()
	}

	/**
	 * Each screen that shows a cart count is looked up by its own tag and refreshed if it is
	 * attached. Adding a new screen with a cart means adding its lookup here.
	 */
	fun refreshCart() {
		val fragmentManager: FragmentManager = supportFragmentManager

		// DEPARTMENT

		val departmentFragment: Department? = fragmentManager.findFragmentByTag("DEPARTMENT") as Department?

		departmentFragment?.refreshCart()

		// PRODUCT

		val productFragment: Product? = fragmentManager.findFragmentByTag("PRODUCT") as Product?

		productFragment?.refreshCart()

		// STORE DASHBOARD

		val storeDashboard: Store? = fragmentManager.findFragmentByTag("STORE_DASHBOARD") as Store?

		storeDashboard?.refreshCart()

		// CERTIFICATION

		val certificationDashboard: MyCertificationDashboard? = fragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD") as MyCertificationDashboard?

		certificationDashboard?.refreshCart()

		// CANDIDATE

		val recertDashboard: CandidateDashboard? = fragmentManager.findFragmentByTag("CANDIDATE_DASHBOARD") as CandidateDashboard?

		recertDashboard?.refreshCart()

		// MEDICAL DIRECTOR

		val medicalDirectorDashboard: MedicalDirectorDashboard? = fragmentManager.findFragmentByTag("MEDICAL_DIRECTOR_DASHBOARD") as MedicalDirectorDashboard?

		medicalDirectorDashboard?.refreshCart()

		// TRAINING OFFICER

		val trainingOfficerDashboard: TrainingOfficerDashboard? = fragmentManager.findFragmentByTag("TRAINING_OFFICER_DASHBOARD") as TrainingOfficerDashboard?

		trainingOfficerDashboard?.refreshCart()

		// PROGRAM DIRECTOR

		val programDirectorDashboard: ProgramDirectorDashboardFragment? = fragmentManager.findFragmentByTag("PROGRAM_DIRECTOR_DASHBOARD") as ProgramDirectorDashboardFragment?

		programDirectorDashboard?.refreshCart()

		// STATE OFFICE DASHBOARD

		val stateOfficeDashboard: StateOfficerDashboardFragment? = fragmentManager.findFragmentByTag("STATE_EMS_OFFICE_DASHBOARD") as StateOfficerDashboardFragment?

		stateOfficeDashboard?.refreshCart()
	}

	/**
	 * The tint is added first so the notification sits above it in the same container. Both go on
	 * the back stack, so one Back press pops the modal and the next pops the tint.
	 * commitAllowingStateLoss lets this run after the activity's state is saved, but then the
	 * transaction is not restored if the activity is recreated.
	 */
	fun presentNotification(notification: Notification) {
		supportFragmentManager.beginTransaction()
			.setCustomAnimations(
				R.anim.fade_in, R.anim.fade_out,
				R.anim.fade_in, R.anim.fade_out
			)
			.add(R.id.primary_container, Tint.getInstance(true), "")
			.addToBackStack("")
			.commitAllowingStateLoss()

		supportFragmentManager.beginTransaction()
			.setCustomAnimations(
				R.anim.slide_in_down, R.anim.slide_out_up,
				R.anim.slide_in_down, R.anim.slide_out_up
			)
			.add(R.id.primary_container, NotificationModal.getInstance(notification), "NOTIFICATION_FRAGMENT")
			.addToBackStack("")
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
			.commitAllowingStateLoss()
	}


	fun makePhoneCall(phoneNumber: String) {
		// Without CALL_PHONE the call is not placed. Only the permission is requested, so the user
		// must start the call again once access is granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			requestCallPermission(this)
		} else {
			// ACTION_CALL dials straight away, unlike ACTION_DIAL; the number goes into the tel:
			// URI unchanged.
			val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber"))

			try {
				startActivity(intent)
			} catch (exception: ActivityNotFoundException) {

			}
		}
	}

	fun openWebsite(url: String) {
		// The url is parsed as given, so it needs its own scheme, such as https:, for a browser to
		// be matched.
		val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

		try {
			startActivity(intent)
		} catch (exception: ActivityNotFoundException) {

		}
	}

	fun sendEmail(emailAddress: String) {
		try {
			// ACTION_SENDTO with a mailto: URI matches only email apps. When none is installed,
			// the catch below shows the no-email-client alert.
			val intent = Intent(Intent.ACTION_SENDTO)
				.setData(Uri.parse("mailto:$emailAddress"))

			startActivity(intent)
		} catch (exception: ActivityNotFoundException) {
			AlertUtil.present(this, R.string.no_email_client, R.string.error)
		}
	}

	fun map(address: String) {
		try {
			// The geocoder address joins its words with '+' and its parts with ','; those stay, and any
			// other reserved character, such as '#' or '&', is encoded.
			val mapIntentUri: Uri = Uri.parse("geo:0,0?q=${Uri.encode(address, "+,")}")
			val mapIntent = Intent(Intent.ACTION_VIEW, mapIntentUri).apply {
				// Pinning the package sends the geo: query only to the maps app. If it is missing,
				// startActivity throws and the no-map-client alert is shown instead.
				setPackage("com.google.android.apps.maps")
			}
			startActivity(mapIntent)
		} catch (exception: ActivityNotFoundException) {
			AlertUtil.present(this, R.string.no_map_client, R.string.error)
		}
	}

	private fun requestCallPermission(activity: Activity) {
		// The rationale is shown only when the system reports the user has already declined once.
		// The request below is issued either way, and its result comes back under
		// PHONE_CALL_REQUEST_CODE.
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
			ContactUsService.showRationale(activity)
		}

		ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), ContactUsService.PHONE_CALL_REQUEST_CODE)
	}
}
