/*
 * Sends phone-number create, update and delete requests to the profile API through
 * ProfileService.call, always with refresh = false, so onSuccess fires as soon as the request
 * succeeds and the cached profile is not reloaded. Create and update strip the number down to
 * digits and build the same request model. That model is marked preferred only when the type is
 * PRIMARY. All callbacks default to no-ops, so callers may omit them.
 */
package org.garrania.android.services.profile.provider

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.profile.provider.PhoneNumberType
import org.garrania.android.models.profile.provider.contact.PhoneNumberRequestModel

object PhoneService {

    fun create(
        number: String,
        type: PhoneNumberType,
        isSmsSubscribed: Boolean,
        onSuccess: () -> Unit = {},
        onError: (exception: String) -> Unit = {}
    ) {
        // Keeps only digit characters, so "(555) 123-4567" is sent as "5551234567"; spaces,
        // dashes, brackets and a leading plus sign are all dropped.
        val cleanNumber = number.replace("[^\\d]".toRegex(), "")
        // With refresh = false, ProfileService.call invokes onSuccess directly instead of first
        // re-fetching the profile, so the cached profile may not yet include the new number.
        ProfileService.call(
            request = RequestBuilders.ProfileApi.POST.phoneNumber(
                body = RequestBuilders.requestBody(
                    body = PhoneNumberRequestModel(
                        number = cleanNumber,
                        isPreferred = type == PhoneNumberType.PRIMARY,
                        phoneNumberType = type.id,
                        isSmsSubscribed = isSmsSubscribed
                    )
                )
            ),
            refresh = false,
            onSuccess = onSuccess,
            onError = onError
        )
    }

    /**
     * Same digit cleanup and request model as create, but sent as a PATCH to the existing number
     * identified by id.
     */
    fun update(
        id: Int,
        number: String,
        type: PhoneNumberType,
        isSmsSubscribed: Boolean,
        onSuccess: () -> Unit = {},
        onError: (exception: String) -> Unit = {}
    ) {
        val cleanNumber = number.replace("[^\\d]".toRegex(), "")
        ProfileService.call(
            request = RequestBuilders.ProfileApi.PATCH.phoneNumber(
                id = id,
                body = RequestBuilders.requestBody(
                    body = PhoneNumberRequestModel(
                        number = cleanNumber,
                        isPreferred = type == PhoneNumberType.PRIMARY,
                        phoneNumberType = type.id,
                        isSmsSubscribed = isSmsSubscribed
                    )
                )
            ),
            refresh = false,
            onSuccess = onSuccess,
            onError = onError
        )
    }

    /**
     * Removes the number with the given id; no body is sent and the cached profile is left
     * unchanged.
     */
    fun delete(
        id: Int,
        onSuccess: () -> Unit = {},
        onError: (exception: String) -> Unit = {}
    ) {
        ProfileService.call(
            request = RequestBuilders.ProfileApi.DELETE.phoneNumber(
                id = id
            ),
            refresh = false,
            onSuccess = onSuccess,
            onError = onError
        )
    }
}
