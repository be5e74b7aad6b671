/*
 * Creates, updates or deletes the user's primary responsibility on the server, based on
 * UserSession.profile.primaryResponsibility. save sends a PATCH when that record exists with a
 * positive id and a POST otherwise. delete sends a DELETE only when a record exists. Every request
 * passes through ProfileService.call with refresh set to true, and the given onSuccess and onError
 * callbacks are forwarded unchanged.
 */
package org.garrania.android.services.profile.professional

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.profile.professional.PrimaryResponsibilityType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.professional.provider.responsibilities.PrimaryResponsibilityRequestModel
import org.garrania.android.services.profile.provider.ProfileService

object PrimaryResponsibilityService {

    /**
     * The request body holds primaryResponsibilityType.id and the optional free text
     * primaryResponsibilityOther, and it is the same in both branches. The branches differ only in
     * the HTTP method and in whether the stored id is sent. For example, a stored id of 3 gives a
     * PATCH for id 3, while a null record or an id of -1 gives a POST.
     */
    fun save(
        primaryResponsibilityType: PrimaryResponsibilityType,
        primaryResponsibilityOther: String?,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {},
    ) {
        // An existing record with a valid id is updated, otherwise a new one is created
        when (null != UserSession.profile.primaryResponsibility && 0 < UserSession.profile.primaryResponsibility!!.id) {
            true -> ProfileService.call(
                request = RequestBuilders.ProfileApi.PATCH.primaryResponsibility(
                    id = UserSession.profile.primaryResponsibility!!.id,
                    body = RequestBuilders.requestBody(PrimaryResponsibilityRequestModel(
                            type  = primaryResponsibilityType.id,
                            other = primaryResponsibilityOther
                        )
                    )
                ),
                refresh      = true,
                onSuccess    = onSuccess,
                onError    = onError
            )
            else -> ProfileService.call(
                request = RequestBuilders.ProfileApi.POST.primaryResponsibility(
                    body            = RequestBuilders.requestBody(PrimaryResponsibilityRequestModel(
                            type  = primaryResponsibilityType.id,
                            other = primaryResponsibilityOther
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
        // Calling delete when no responsibility is stored still counts as success: onSuccess is
        // invoked directly and the server is not contacted.
        when (null != UserSession.profile.primaryResponsibility) {
            true -> ProfileService.call(
                request = RequestBuilders.ProfileApi.DELETE.primaryResponsibility(
                    id = UserSession.profile.primaryResponsibility!!.id
                ),
                refresh      = true,
                onSuccess    = onSuccess,
                onError    = onError
            )
            else -> onSuccess()
        }
    }
}
