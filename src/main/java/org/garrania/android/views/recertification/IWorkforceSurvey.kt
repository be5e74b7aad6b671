/*
 * Presenter contract for the workforce survey: loads report back through success and failure
 * callbacks rather than return values. setCurrentOther and answerSelected return nothing, so any
 * answer they record stays in the implementation, with currentResponse returning a nullable
 * WorkforceResponseModel.
 */
package org.garrania.android.views.recertification

import org.garrania.android.enumerations.recertification.NavigationSurveyType
import org.garrania.android.models.recertification.workforce.WorkforceNavigationModel
import org.garrania.android.models.recertification.workforce.WorkforceQuestionModel
import org.garrania.android.models.recertification.workforce.WorkforceResponseModel

/**
 * Interface to handle the Workforce Survey workflow
 */
interface IWorkforceSurvey {

    interface Presenter {
        fun loadSurvey(onSuccess: () -> Unit, onFailure: (String) -> Unit)
        fun loadNavigation(onSuccess: (WorkforceNavigationModel) -> Unit, onFailure: (String) -> Unit)
        /**
         * The NavigationSurveyType argument selects which question is loaded.
         */
        fun loadQuestion(type: NavigationSurveyType, onSuccess: (WorkforceQuestionModel) -> Unit,onFailure: (String) -> Unit)
        fun setCurrentOther(otherInput: String)
        fun answerSelected(answerId: Int)
        /**
         * Nullable, so callers must handle having no current response.
         */
        fun currentResponse() : WorkforceResponseModel?
        /**
         * save takes a separate onLoad callback besides success and failure.
         */
        fun save(onLoad: () -> Unit, onSuccess: () -> Unit, onFailure: (String) -> Unit)
    }
}
