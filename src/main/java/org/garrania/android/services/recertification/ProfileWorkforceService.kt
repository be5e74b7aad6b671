/*
 * Judges whether the profile and professional steps are complete from the current UserSession
 * profile. It also loads and saves the workforce survey for a certification application, keeping
 * the last loaded survey in survey.
 */
package org.garrania.android.services.recertification

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.UserSession
import org.garrania.android.models.recertification.workforce.WorkforceResponseModel
import org.garrania.android.models.recertification.workforce.WorkforceSurveyModel
import org.garrania.android.services.api.ApiCallerService

object ProfileWorkforceService {
    /**
     * Set only by survey(); stays null until a load succeeds, and a failed load leaves any earlier
     * value in place.
     */
    var survey: WorkforceSurveyModel? = null

    fun isProfileStepComplete(): Boolean {
        // Only null is checked, so an empty email or address still counts as complete.
        return UserSession.profile.primaryEmail != null && UserSession.profile.address != null
    }

    fun isProfessionalStepComplete(): Boolean {
        return UserSession.profile.highestEducation != null
    }

    fun survey(onSuccess: (WorkforceSurveyModel) -> Unit = {}, onError: (String) -> Unit = {}) {
        // Reads the application id from UserSession at call time, so the session's certification
        // application must be set before this is called.
        val call = RequestBuilders.RecertificationApi.GET.workforceSurvey(
            applicationId = UserSession.certification.application.id)

        ApiCallerService.deprecatedResponse(call, {
            // Cached before onSuccess runs, so the callback can also read survey.
            survey = it.convert()
            onSuccess(survey!!)
        }, onError)
    }

    fun saveSurvey(appId: Int, surveyResponses: List<WorkforceResponseModel>, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        // Every response is mapped to its request form and sent as one list body, under the given
        // appId rather than the session's application.
        val call = RequestBuilders.RecertificationApi.PUT.workforceSurvey(
            applicationId = appId,
                body = RequestBuilders.requestBody(surveyResponses.map { it.request() }.toList())
        )
        ApiCallerService.deprecatedNoResponse(call, onSuccess, onError)
    }
}
