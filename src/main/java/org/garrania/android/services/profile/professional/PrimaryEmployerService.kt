/*
 * Saves or removes the user's primary employer through the profile API, choosing the request from
 * what the shared UserSession profile already holds. save checks
 * UserSession.profile.primaryEmployer to pick PATCH or POST, and delete picks DELETE or sends no
 * request at all. Each request goes to ProfileService.call with refresh set to true, and the
 * caller's callbacks are passed on unchanged.
 */
package org.garrania.android.services.profile.professional

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.profile.professional.PrimaryEmployerType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.professional.provider.employer.PrimaryEmployerRequestModel
import org.garrania.android.services.profile.provider.ProfileService

object PrimaryEmployerService {

    /**
     * Both branches build the same PrimaryEmployerRequestModel from primaryEmployerType.id and
     * primaryEmployerOther, which may be null. Only the PATCH path adds the stored id. For
     * example, a session record with id 7 leads to a PATCH for id 7, while a missing record or one
     * with id 0 leads to a POST.
     */
    fun save(
        primaryEmployerType: PrimaryEmployerType,
        primaryEmployerOther: String?,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {},
    ) {
        // An existing record with a valid id is updated, otherwise a new one is created
        when (null != UserSession.profile.primaryEmployer && 0 < UserSession.profile.primaryEmployer!!.id) {
            true -> ProfileService.call(
                request = RequestBuilders.ProfileApi.PATCH.primaryEmployer(
                    id = UserSession.profile.primaryEmployer!!.id,
                    body = RequestBuilders.requestBody(PrimaryEmployerRequestModel(
                            type  = primaryEmployerType.id,
                            other = primaryEmployerOther
                        )
                    )
                ),
                refresh      = true,
                onSuccess    = onSuccess,
                onError    = onError
            )
            else -> ProfileService.call(
                request = RequestBuilders.ProfileApi.POST.primaryEmployer(
                    body =          RequestBuilders.requestBody(PrimaryEmployerRequestModel(
                            type  = primaryEmployerType.id,
                            other = primaryEmployerOther
                        )
                    )
                ),
                refresh         = true,
                onSuccess       = onSuccess,
                onError       = onError
            )
        }
    }

    fun delete(
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {},
    ) {
        // With no record, onSuccess runs at once and no request is sent. Only null-ness is tested
        // here, so the id of any present record goes into the DELETE as it is.
        when (null != UserSession.profile.primaryEmployer) {
            true -> ProfileService.call(
                request = RequestBuilders.ProfileApi.DELETE.primaryEmployer(
                    id = UserSession.profile.primaryEmployer!!.id
                ),
                refresh      = true,
                onSuccess    = onSuccess,
                onError    = onError
            )
            else -> onSuccess()
        }
    }
}
