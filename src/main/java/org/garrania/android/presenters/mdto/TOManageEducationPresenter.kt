/*
 * Fetches a course's components as soon as the presenter is built and passes the view the levels
 * that getTOLevelsFromRegId returns for regLevelId. Every component is marked editable only when
 * the course has no attendees. removeCourse sends a delete request for the course and reports the
 * outcome through the caller's callbacks.
 */
package org.garrania.android.presenters.mdto

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.services.education.AgencyEducationService
import org.garrania.android.services.processorutils.CallAggregator
import org.garrania.android.views.mdto.ITrainingOfficerManageEducation

class TOManageEducationPresenter(var view: ITrainingOfficerManageEducation.View,
                                 course: AgencyCourse, regLevelId: Int): ITrainingOfficerManageEducation.Presenter {
    init {
        AgencyEducationService.gatherCourseComponents(course.id, {
            this.view.onEducationRetrieved(it.getTOLevelsFromRegId(regLevelId).apply {
                component.forEach { it.isEditable = course.attendees.isEmpty() }
            })
        }, {
            this.view.onError(it)
        })
    }

    fun removeCourse(course : AgencyCourse, onComplete: () -> Unit, onError: (String) -> Unit) {
        val call = RequestBuilders.Delete.education.deleteAgencyCourse(id = course.id.toString())
        // The response body is discarded, and onComplete is called with no arguments.
        CallAggregator.getResponseBody(call, {onComplete()}, onError)
    }
}
