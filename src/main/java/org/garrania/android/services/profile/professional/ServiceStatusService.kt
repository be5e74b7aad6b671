/*
 * Keeps the user's service status in step with the server through
 * UserSession.profile.serviceStatus. save updates a stored record that has a positive id and
 * otherwise creates a new one. delete removes a stored record, or simply reports success when
 * there is none. Unlike the employer and responsibility cases, the request body carries only the
 * type's id, with no free text.
 */
package org.garrania.android.services.profile.professional

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.profile.professional.ServiceStatusType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.professional.provider.service.ServiceStatusRequestModel
import org.garrania.android.services.profile.provider.ProfileService

object ServiceStatusService {

    /**
     * The body is a ServiceStatusRequestModel holding serviceStatusType.id alone. For example, a
     * stored record with id 12 makes this a PATCH for id 12, while a null record or id 0 makes it
     * a POST. The callbacks default to no-ops, so callers may leave either out.
     */
    fun save(
        serviceStatusType: ServiceStatusType,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // An existing record with a valid id is updated, otherwise a new one is created
        when (null != UserSession.profile.serviceStatus && 0 < UserSession.profile.serviceStatus!!.id) {
            true -> ProfileService.call(
                request = RequestBuilders.ProfileApi.PATCH.serviceStatus(
                    id = UserSession.profile.serviceStatus!!.id,
                    body = RequestBuilders.requestBody(
                        body = ServiceStatusRequestModel(
                            type = serviceStatusType.id
                        )
                    )
                ),
                refresh         = true,
                onSuccess       = onSuccess,
                onError       = onError
            )
            else -> ProfileService.call(
                request = RequestBuilders.ProfileApi.POST.serviceStatus(
                    body            = RequestBuilders.requestBody(
                        body = ServiceStatusRequestModel(
                            type = serviceStatusType.id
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
        // This branch tests only for null, not for a positive id. When the status is absent,
        // onSuccess fires immediately without a request.
        when (null != UserSession.profile.serviceStatus) {
            true -> ProfileService.call(
                request = RequestBuilders.ProfileApi.DELETE.serviceStatus(
                    id = UserSession.profile.serviceStatus!!.id
                ),
                refresh      = true,
                onSuccess    = onSuccess,
                onError    = onError
            )
            else -> onSuccess()
        }
    }
}
