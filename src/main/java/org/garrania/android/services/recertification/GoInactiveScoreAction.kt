/*
 * Serves as a (String) -> Unit handler that ignores its message, posts a score for the session's
 * current application and then reloads that application.
 */
package org.garrania.android.services.recertification

import org.garrania.android.api.rest.retrofit.RequestBuilders.ScoringApi
import org.garrania.android.models.UserSession
import org.garrania.android.services.api.ApiCallerService

class GoInactiveScoreAction(private val onComplete : () -> Unit,
                            private val onError : (String) -> Unit) : (String) -> Unit
{

    override fun invoke(message: String) {
        val call = ScoringApi.POST.score(null, UserSession.certification.application.id)
        // The score call passes null as its first argument; onComplete runs only inside
        // getApplication's callback, after the reload, while API errors reach onError with their
        // message unchanged.
        ApiCallerService.noResponse(call,
            { UserSession.certification.getApplication { onComplete() } },
            { onError(it) })
    }
}
