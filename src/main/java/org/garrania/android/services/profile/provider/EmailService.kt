/*
 * Wraps each email-address operation on the profile as one ProfileService.call. Each method builds
 * a ProfileApi request through RequestBuilders, serializing a request model as the body where one
 * is sent, and passes the caller's onSuccess and onError callbacks through unchanged. The object
 * holds no fields, so calls share no state and may be made in any order. The methods differ only
 * in the HTTP verb, the body model and the refresh flag.
 */
package org.garrania.android.services.profile.provider

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.profile.provider.EmailType
import org.garrania.android.models.profile.provider.contact.EmailModel
import org.garrania.android.models.profile.provider.contact.EmailRequestModel
import org.garrania.android.models.profile.provider.contact.RequestEmailVerificationModelRequest
import org.garrania.android.models.profile.provider.contact.SendNewEmailCode
import org.garrania.android.models.profile.provider.contact.VerifyEmailRequestModel

object EmailService {

    /**
     * Both flags are sent as false, so a new address is added as non-primary with no verification
     * requested. The type is sent as its numeric id, not as the enum itself.
     */
    fun create(
        address: String,
        type: EmailType,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) = ProfileService.call(
        RequestBuilders.ProfileApi.POST.emailAddress(
            body = RequestBuilders.requestBody(
                EmailRequestModel(
                    address = address,
                    emailType = type.id,
                    shouldBecomePrimary = false,
                    shouldVerify = false
                )
            )
        ),
        refresh = true,
        onSuccess = onSuccess,
        onError = onError
    )

    /**
     * The address and type come from the existing model, so only the two flags can change what is
     * sent. The email's id selects the record that the PATCH targets.
     */
    fun update(
        email: EmailModel,
        shouldBecomePrimary: Boolean,
        shouldVerify: Boolean,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) = ProfileService.call(
        RequestBuilders.ProfileApi.PATCH.emailAddress(
            id = email.id,
            body = RequestBuilders.requestBody(
                EmailRequestModel(
                    address = email.address,
                    emailType = email.type.id,
                    shouldBecomePrimary = shouldBecomePrimary,
                    shouldVerify = shouldVerify
                )
            )
        ),
        refresh = true,
        onSuccess = onSuccess,
        onError = onError
    )

    /**
     * Identifies the address by id alone and sends no body.
     */
    fun delete(
        id: Int,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) = ProfileService.call(
        RequestBuilders.ProfileApi.DELETE.emailAddress(
            emailId = id
        ),
        refresh = true,
        onSuccess = onSuccess,
        onError = onError
    )

    /**
     * Passes refresh = false, as do sendNewCode and makePrimary. The create, update,
     * delete and verifyEmail calls pass true, so keep each method's value when adding or moving
     * calls.
     */
    fun requestVerification(
        id: Int,
        isBecomingPrimary: Boolean,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) = ProfileService.call(
        RequestBuilders.ProfileApi.POST.requestEmailVerification(
            id = id,
            body = RequestBuilders.requestBody(
                RequestEmailVerificationModelRequest(
                    isBecomingPrimary
                )
            )
        ),
        refresh = false,
        onSuccess = onSuccess,
        onError = onError
    )

    /**
     * Unlike the other methods, this one identifies the email by its address string rather than by
     * id.
     */
    fun sendNewCode(
        address: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) = ProfileService.call(
        RequestBuilders.ProfileApi.POST.sendEmailCode(
            body = RequestBuilders.requestBody(
                SendNewEmailCode(
                    emailAddress = address
                )
            )
        ),
        onSuccess = onSuccess,
        refresh = false,
        onError = onError
    )

    /**
     * Both the id and the code travel in the body. Nothing identifying the email goes in the path.
     */
    fun verifyEmail(
        emailId: Int,
        verificationCode: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) = ProfileService.call(
        RequestBuilders.ProfileApi.PUT.verifyEmail(
            body = RequestBuilders.requestBody(
                VerifyEmailRequestModel(
                    emailId,
                    verificationCode
                )
            )
        ),
        refresh = true,
        onSuccess = onSuccess,
        onError = onError
    )

    /**
     * Sends the same endpoint and body as requestVerification. Because it has a block body, it
     * returns Unit, whereas the other methods return whatever ProfileService.call returns.
     */
    fun makePrimary(
        id: Int,
        isBecomingPrimary: Boolean,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        ProfileService.call(
            RequestBuilders.ProfileApi.POST.requestEmailVerification(
                id = id,
                body = RequestBuilders.requestBody(
                    RequestEmailVerificationModelRequest(
                        isBecomingPrimary
                    )
                )
            ),
            refresh = false,
            onSuccess = onSuccess,
            onError = onError
        )
    }
}
