package org.garrania.android.views

import org.garrania.android.models.recertification.RecertApplication

/**
 * Interface to handle the recertification application
 */
interface IRecert {

    interface View {
        fun onRecertSubmitted(recert: RecertApplication)
        fun onRecertNotSubmitted(recert: RecertApplication)
        fun notDue()

        /**
         * Both arguments are string resource ids.
         */
        fun showUserError(title: Int, message: Int)
        fun askUserToProceed(title: Int, message: Int)
        fun showSurvey(link: String)
        fun onError(err: String)
    }

    interface Presenter {
        /**
         * A call without an argument loads the application without the survey.
         */
        fun loadRecert(withSurvey: Boolean = false)
        fun canSubmitRecertApplication(): Boolean
        fun onWithdrawApplicationClicked()
        fun loadSurvey()
        fun onRequestInactiveClicked()
        fun proceedWithSubmission()
    }
}
