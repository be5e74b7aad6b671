/*
 * Shows a recertification application as a list of steps, with a progress line, an audit banner
 * and a top bar whose action menu can make the user inactive or withdraw the application. The
 * presenter is created when the view exists, and onLoad reads from it to rebuild the bar, banner
 * and list; reloadPage calls onLoad again after any change. Tapping a step either starts
 * submission here or opens the screen that RecertificationService.stepAction returns, passing
 * _applicationReceiver so that screen can trigger a refetch and reload. Final submission results
 * come back through the IRecert.View overrides at the end.
 */
package org.garrania.android.uifragments.recertification

import android.app.AlertDialog
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import org.garrania.android.R
import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepTypeEnum
import org.garrania.android.enumerations.user.application.ApplicationStatus
import org.garrania.android.models.UserSession
import org.garrania.android.models.recertification.ApplicationStepModel
import org.garrania.android.models.recertification.RecertApplication
import org.garrania.android.models.responsemodels.BadRequest
import org.garrania.android.presenters.provider.application.RecertPresenter
import org.garrania.android.presenters.recertification.ApplicationStepsPresenter
import org.garrania.android.recyclerview.recertification.ApplicationStepsAdapter
import org.garrania.android.services.recertification.RecertificationService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.uifragments.common.HtmlViewer
import org.garrania.android.uifragments.common.PopupMenu
import org.garrania.android.uifragments.dashboard.MyCertificationDashboard
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.IRecert
import org.garrania.android.views.recertification.IApplicationSteps

class ApplicationStepsFragment: BaseFragment(), IRecert.View {
    companion object {
        /**
         * reloadPage pops every entry above the back-stack entry with this name, and flag 0 keeps
         * that entry itself.
         */
        const val Tag = "APPLICATION_STEPS_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"

        /**
         * Only instances built here carry the parent tag; reading _parentTag on an instance
         * without it fails on the non-null assertion.
         */
        fun getInstance(parentTag: String) = ApplicationStepsFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }
    // Kept in the arguments, so the fragment rebuilt after the activity is recreated has it too
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!
    /**
     * Assigned in onViewCreated before the first onLoad, so anything reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _presenter : IApplicationSteps.Presenter

    /**
     * Replaced with a new adapter on every onLoad rather than updated in place.
     */
    private lateinit var _adapter: ApplicationStepsAdapter

    // -------------------------------------------------------------------------------------------
    // -- Lifecycle Methods
    // -------------------------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_application_steps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is made each time the view is recreated, and onLoad reads from it
        // straight after.
        _presenter = ApplicationStepsPresenter()
        onLoad()
    }

    // -------------------------------------------------------------------------------------------
    // -- Navigation
    // -------------------------------------------------------------------------------------------

    private fun loadNavigation() {

        // The popup reports an index into this list, so the order here decides which action runs:
        // with only withdrawal allowed the list is ["Withdraw Application"] and index 0 means
        // withdraw.
        var actionItems = arrayListOf<String>()

        if (_presenter.canBecomeInactive()) {
            actionItems.add("Become Inactive")
        }

        if (_presenter.canWithdraw()) {
            actionItems.add("Withdraw Application")
        }

        val actionTitle  =  _presenter.applicationTitle()

        // Zero is also the flag for popBackStack, so going back removes the entries above
        // _parentTag but leaves that entry in place.
        val backIndex = 0
        val backAction = {
            // Go Back
            parentFragmentManager.popBackStack(_parentTag, backIndex)
        }

        // The more icon is chosen only when the application is submitted and at least one action
        // is allowed; otherwise null is passed.
        val actionIcon = if (_presenter.isAppSubmitted() && actionItems.isNotEmpty()) {
            R.drawable.more_horz
        } else {
            null
        }

        // Action Click Listener
        // This lambda will catch the click for the 'Action' Button on the Top Navigation
        val mainActionClickListener = {

            addFragment(  PopupMenu.getInstance(arrayOf<String>().plus(actionItems), object : ResultReceiver(null) {
                // With a null Handler, ResultReceiver runs this callback on whichever thread sends
                // the result.
                override fun onReceiveResult(selectedIndex: Int, resultData: Bundle?) {
                    super.onReceiveResult(selectedIndex, resultData)

                    // The result code is used directly as the list index, so a code outside 0
                    // until actionItems.size throws.
                    val selectedItem = actionItems[selectedIndex]
                    // Handle the tap
                    if (selectedItem.lowercase().contains("inactive")) {


                        val context = requireContext()
                        val title = context.getString(R.string.become_inactive)
                        val caption = context.getString(R.string.confirm_inactive)
                        val positiveText = context.getString(R.string.confirm)
                        val neutralText = context.getString(R.string.cancel)

                        // Only the confirm action does work; the cancel action is an empty lambda.
                        AlertUtil.present(context, title, caption, positiveText, {


                            presentLoadingScreen("Becoming Inactive")

                            // Success and failure both end in reloadPage, so the screen refreshes
                            // either way and no error text reaches the user.
                            RecertificationService.goInactive(fun() {

                                reloadPage()

                            }, {

                                // TODO: How to handle an error?

                                reloadPage()

                            })

                        }, null, {}, neutralText, {})

                    }
                    if (selectedItem.lowercase().contains("withdraw")) {


                        val context = requireContext()
                        val title = context.getString(R.string.withdraw_application)
                        val caption = context.getString(R.string.confirm_withdraw)
                        val positiveText = context.getString(R.string.confirm)
                        val neutralText = context.getString(R.string.cancel)

                        AlertUtil.present(context, title, caption, positiveText, {


                            presentLoadingScreen("Withdrawing Application")

                            // Same pattern as going inactive: the status is set to Withdrawn, and
                            // both outcomes reload the page.
                            RecertificationService.updateRecertStatus({
                                reloadPage()
                            }, {
                                // TODO: How to handle an error?
                                reloadPage()
                            }, ApplicationStatus.Withdrawn);


                        }, null, {}, neutralText, {})

                    }
                }
            }) , "POPUP_MENU_FRAGMENT")

        }

        setupNavigation(actionTitle, backIndex, backAction,
            null, null, actionIcon, mainActionClickListener)
    }

    // -------------------------------------------------------------------------------------------
    // -- Misc Methods
    // -------------------------------------------------------------------------------------------

    fun reloadPage() {
        // The dashboard is looked up by tag and refreshed only if it is present and of the
        // expected type.
        val fragment = parentFragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD")
        if (fragment is MyCertificationDashboard) {
            fragment.refreshApplication()
        }
        // The screen is rebuilt first; popping back to Tag afterwards removes anything stacked on
        // top, such as the popup or a step screen, and runs synchronously.
        onLoad()
        parentFragmentManager.popBackStackImmediate(Tag, 0)
    }

    // -------------------------------------------------------------------------------------------
    // -- IView Methods
    // -------------------------------------------------------------------------------------------

    fun onLoad() {
        // Load Navigation
        loadNavigation()

        // Load Step Completion Progress
        val stepsCompletedTextView :TextView = requireView().findViewById(R.id.application_steps_completed_text_view)

        // The presenter supplies the finished progress text.
        stepsCompletedTextView.text = _presenter.stepsCompleted()

        // Load Steps
        val recyclerView: RecyclerView = requireView().findViewById(R.id.application_steps_recyclerview)
        recyclerView.setNestedScrollingEnabled(false)

        // Audit Layout
        val auditStatus = _presenter.auditStatus()
        // The banner is shown only while the application is under audit and is set to GONE
        // otherwise, so it takes no space.
        if (auditStatus.isUnderAudit) {
            val auditLayout : RelativeLayout = requireView().findViewById(R.id.audit_layout)
            auditLayout.visibility = View.VISIBLE

            val auditTextView : TextView = requireView().findViewById<RelativeLayout>(R.id.audit_layout)
                    .findViewById(R.id.audit_title_text_view)


            auditTextView.text = auditStatus.title

            val auditDescriptionTextView : TextView = requireView().findViewById<RelativeLayout>(R.id.audit_layout)
                .findViewById(R.id.audit_description_text_view)


            // A null caption becomes empty text so an earlier caption does not stay on screen.
            auditDescriptionTextView.text = auditStatus.titleCaption ?: ""



            // The listener captures this load's auditStatus and is replaced on the next onLoad. It
            // asserts that subtitle and verbiage are non-null only when tapped.
            requireView().findViewById<RelativeLayout>(R.id.audit_layout).setOnClickListener {
                addFragment(HtmlViewer.getInstance(null, auditStatus.subtitle!!, auditStatus.verbiage!!), "HTML_VIEWER_FRAGMENT")
            }
        }
        else if (!auditStatus.isUnderAudit) {
            val auditLayout : RelativeLayout = requireView().findViewById(R.id.audit_layout)
            auditLayout.visibility = View.GONE
        }

        val itemSource = _presenter.itemSource()

        // Each step tap is routed to stepAction.
        _adapter = ApplicationStepsAdapter(itemSource, fun(step: ApplicationStepModel) {

            this.stepAction(step)

        })

        recyclerView.adapter = _adapter

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    /**
     * Ignores the result code and data. Any result shows the loading screen, fetches the
     * application into UserSession again and then reloads.
     */
    private val _applicationReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(selectedIndex: Int, resultData: Bundle?) {
            super.onReceiveResult(selectedIndex, resultData)
            presentLoadingScreen("Updating Application")

            UserSession.certification.getApplication(fun () {

                reloadPage()

            })

        }
    }

    private fun stepAction(step: ApplicationStepModel) {

        // Submission steps are handled here; every other step type asks the service for a
        // (fragment, tag) pair to navigate to.
        if (step.type == ApplicationStepTypeEnum.SUBMISSION) {

            prepareToSubmit()

            return

        }

        val navigation = RecertificationService.stepAction(step, _applicationReceiver)

        // If either half of the pair is missing, the step is logged to stdout and the tap does
        // nothing visible.
        if (navigation.first == null || navigation.second == null) {

            System.out.println(step.toString())
            System.out.println("ERROR: COULD NOT FIND NAVIGATION ACTION")
            return
        }

        // Navigate

        addFragment(navigation.first!!, navigation.second!!)

    }

    // -------------------------------------------------------------------------------------------
    // -- User Actions
    // -------------------------------------------------------------------------------------------

    private fun prepareToSubmit() {

        // Read once, so submission and post-processing both use this model and its id.
        val appModel = UserSession.certification.application

        val context = requireContext()

        // With a pending affiliation, the user must agree to proceed first. On success this path
        // refetches the application and reloads; errors are shown as the raw string.
        if (UserSession.certification.hasPendingAffiliation()) {

            AlertDialog.Builder(context, R.style.AlertDialogCustom)

                .setTitle(context.getString(R.string.pending_affiliation))

                .setMessage(context.getString(R.string.we_noticed_pending))

                .setPositiveButton(R.string.proceed) { dialog, which ->

                    RecertificationService.submitApplication(appModel,
                        fun() {

                            RecertificationService.postRecertProcess(appModel.id, fun() {
                                UserSession.certification.getApplication({
                                    reloadPage()
                                })

                            }, fun(errorMessage: String) {
                                dismissLoadingScreen()
                                AlertUtil.present(context, "Error", errorMessage)
                            })


                        }, fun(error: String) {
                            dismissLoadingScreen()
                            AlertUtil.present(context, "Error", error)
                        })
                }

                .setNeutralButton(R.string.cancel) { dialog, which -> dialog.dismiss() }

                .show()

            // Returning stops the standard confirmation below from also appearing.
            return
        }

        val title = context.getString(R.string.submit_application)
        val caption = context.getString(R.string.confirm_submit)
        val positiveText = context.getString(R.string.confirm)
        val neutralText = context.getString(R.string.cancel)

        AlertUtil.present(context, title, caption, positiveText, {

            presentLoadingScreen()

            RecertificationService.submitApplication(appModel,
                fun() {

                    // The order is submit, then post-process, then refetch the application, then
                    // reload, so the steps shown come from the refreshed session data; the
                    // survey and the rating prompt follow the reload.
                    RecertificationService.postRecertProcess(appModel.id, fun() {

                        // This fragment is passed as the IRecert.View, so the outcome returns
                        // through onRecertSubmitted, onRecertNotSubmitted, notDue and the other
                        // overrides below.
                        RecertPresenter(this).loadRecert(true)

                    }, fun(errorMessage: String) {
                        dismissLoadingScreen()
                        AlertUtil.present(context, "Error", errorMessage)
                    })

                }, fun(error: String) {


                    // The error string is expected to be BadRequest JSON. If results has entries,
                    // only the first message is shown; for example, two validation results show
                    // only the first. Otherwise the top-level message is shown.
                    val err = Gson().fromJson(error, BadRequest::class.java)

                    if (err.results.count() > 0) {

                        dismissLoadingScreen()
                        AlertUtil.present(context, "Error", err.results[0].message)

                    } else {
                        dismissLoadingScreen()
                        AlertUtil.present(context, "Error", err.message)
                    }

                })

        }, null, {}, neutralText, {})


    }

    // -------------------------------------------------------------------------------------------
    // -- IRecert.View Methods
    // -------------------------------------------------------------------------------------------

    override fun onRecertSubmitted(recert: RecertApplication) {
        // The returned application is stored in the session before reloadPage rebuilds the screen.
        UserSession.certification.application = recert
        reloadPage()
    }

    /**
     * A recert that was not submitted is handled exactly like a submitted one.
     */
    override fun onRecertNotSubmitted(recert: RecertApplication) = onRecertSubmitted(recert)

    override fun notDue() {
        dismissLoadingScreen()
        // Uses the same non-inclusive pop as the back action, returning to the parent entry.
        parentFragmentManager.popBackStack(_parentTag, 0)
    }

    /**
     * Both this and askUserToProceed only present an alert built from the given resource ids.
     */
    override fun showUserError(title: Int, message: Int) = AlertUtil.present(requireContext(), title, message)

    override fun askUserToProceed(title: Int, message: Int) = AlertUtil.present(requireContext(), title, message)

    /**
     * Assumes the host activity is MainActivity; any other host makes the cast throw.
     */
    override fun showSurvey(link: String) = (requireActivity() as MainActivity).openWebsite(link)

    override fun onError(err: String) = AlertUtil.present(requireContext(), "Error", err)

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
