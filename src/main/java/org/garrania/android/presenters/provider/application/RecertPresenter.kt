/*
 * Drives the recertification application screen. It loads the user's application and tells the
 * view whether it is already submitted, and it handles submit, withdraw and go-inactive through
 * RecertificationService. The last loaded application is kept in recert and is what submission
 * sends. Withdraw and go-inactive both reload it on success. canSubmitRecertApplication is a gate
 * that reports through the view why it refuses.
 */
package org.garrania.android.presenters.provider.application

import com.google.gson.Gson
import org.garrania.android.R
import org.garrania.android.enumerations.user.application.ApplicationStatus
import org.garrania.android.models.UserSession
import org.garrania.android.models.recertification.RecertApplication
import org.garrania.android.models.responsemodels.BadRequest
import org.garrania.android.services.recertification.RecertificationService
import org.garrania.android.uifragments.recertification.ApplicationStepsFragment
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.IRecert

class RecertPresenter(var view: IRecert.View) : IRecert.Presenter {

    /**
     * Starts as a blank application and is replaced by each successful load.
     */
    private var recert = RecertApplication()


    override fun loadRecert(withSurvey: Boolean) {

        RecertificationService.updateRecert({
            recert = it
            // Submitted and UnderAudit both count as submitted for the view; every other status is
            // treated as still open.
            if (it.applicationStatus() == ApplicationStatus.Submitted || it.applicationStatus() == ApplicationStatus.UnderAudit) {
                view.onRecertSubmitted(recert)
            } else {
                view.onRecertNotSubmitted(recert)
            }
            // Within this class only the post-submit success path passes true. The rating prompt
            // needs a Context, taken by casting the view to ApplicationStepsFragment.
            if(withSurvey) {
                this.loadSurvey()
                UtilFunctions.promptRate((view as ApplicationStepsFragment).requireContext())
            }
        }, {
            // The failure callback is read as the application not being due, not as an error.
            view.notDue()
        })

    }
    /**
     * Checks run in order and the first one that fails decides the message: incomplete steps, then
     * a pending affiliation shown as a question the user may proceed past, then the mods hold
     * flag.
     */
    override fun canSubmitRecertApplication(): Boolean {
        if (!recert.canSubmitApp()) {
            this.view.showUserError(R.string.incomplete_steps, R.string.unable_to_submit_body)
            return false
        } else if (UserSession.certification.hasPendingAffiliation()) {
            this.view.askUserToProceed(R.string.pending_affiliation, R.string.we_noticed_pending)
            return false
        } else if (UserSession.certification.isOnModsHold) {
            this.view.showUserError(R.string.unable_to_submit, R.string.mods_hold_error)
        } else {
            return true
        }
        // Reached only through the mods hold branch, which shows its error without returning.
        return false
    }

    override fun onWithdrawApplicationClicked() {
        // Sets the status to Withdrawn through the service, then reloads so the view shows the new
        // state.
        RecertificationService.updateRecertStatus({
            this.loadRecert()
        }, {
            view.onError(it)
        }, ApplicationStatus.Withdrawn)
    }

    override fun loadSurvey() {
        RecertificationService.getSurvey({
            view.showSurvey(it.surveyLink)
        }, {
            view.onError(it)
        })
    }

    override fun onRequestInactiveClicked() {
        // Success reloads the application so the view reflects the inactive request.
        RecertificationService.goInactive({
            this.loadRecert()
        }, {
            view.onError(it)
        })
    }

    override fun proceedWithSubmission() {
        // Post-recert processing starts after the submit succeeds. Its success reloads the
        // application with the survey, and its failure reloads it without the survey and shows
        // the error. The session status becomes Submitted right away, without waiting for that
        // processing.
        RecertificationService.submitApplication(recert, {
            RecertificationService.postRecertProcess(recert.id, {
                this.loadRecert(true)
                      },
                {
                    this.loadRecert()
                    view.onError(it)
                })
            UserSession.certification.application.appStatusId = ApplicationStatus.Submitted.id
        }, {
            // The error body is parsed as a BadRequest. The first entry in results is preferred
            // over the top-level message whenever results has any entries.
            val error = Gson().fromJson(it, BadRequest::class.java)
            if (error.results.isNotEmpty()){
                view.onError(error.results.first().message)
            }
            else {
                view.onError(error.message)
            }
        })
    }
}
