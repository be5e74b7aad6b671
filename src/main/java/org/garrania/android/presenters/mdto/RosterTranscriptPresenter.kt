/*
 * Requests the transcript when the presenter is built and passes courses or an error to whatever
 * view is assigned when the callback runs.
 */
package org.garrania.android.presenters.mdto

import org.garrania.android.services.education.EducationService
import org.garrania.android.views.mdto.IRosterTranscript

class RosterTranscriptPresenter(view: IRosterTranscript.View, rosterId: String): IRosterTranscript.Presenter {

    var view: IRosterTranscript.View = view

    init {
        EducationService.getRosterTranscript(
            rosterId = rosterId,
            onComplete = { courses -> this.view.populateCourses(courses) },
            onError =  { error -> this.view.onError(error)}
        )
    }

}
