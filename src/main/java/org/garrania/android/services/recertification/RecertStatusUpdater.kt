/*
 * A string callback that refreshes the session's certification application, choosing its route by
 * the status fixed at construction. In the Withdrawn route, the unlock request must succeed before
 * RecertStatusCompleteHandler runs the reload, and failures go to onError.
 */
package org.garrania.android.services.recertification

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.user.application.ApplicationStatus
import org.garrania.android.models.UserSession
import org.garrania.android.services.processorutils.CallAggregator

class RecertStatusUpdater(private val status: ApplicationStatus, private val onError: (String) -> Unit, private val onComplete: () -> Unit): (String) -> Unit {

    /**
     * The incoming string is never read; only status decides the branch.
     */
    override fun invoke(p1: String) {
        when(status) {
            // Withdrawn applications unlock their education first, then reload the application
            ApplicationStatus.Withdrawn -> CallAggregator.getResponseBody(
                RequestBuilders.Get.recertification.unlockEducation(application = UserSession.certification.application.id.toString()),
                RecertStatusCompleteHandler(onComplete),
                onError
            )
            else -> UserSession.certification.getApplication(onComplete)
        }
    }
}
