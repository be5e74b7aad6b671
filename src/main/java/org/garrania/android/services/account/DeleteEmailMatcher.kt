package org.garrania.android.services.account

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.profile.provider.contact.EmailsResponse
import org.garrania.android.services.api.ApiCallerService

/**
 * Delete email matcher.
 *
 * @property email email address
 * @property onSuccess success callback
 * @property onError error callback
 */
internal class DeleteEmailMatcher(
    private val email: String,
    private val onSuccess: () -> Unit,
    private val onError: (String) -> Unit
): (EmailsResponse) -> Unit {

    /**
     * Picks the listed entry for email, then deletes it by its id rather than by address.
     */
    override fun invoke(response: EmailsResponse) {
        // Case-insensitive match; reports an error when no address matches
        val match = response.emails().firstOrNull {
            // uppercase() does not depend on locale, so matching is the same on every device.
            it.address.uppercase() == email.uppercase()
        }
        if (match == null) {
            onError("Email address not found")
            return
        }

        ApiCallerService.response(
            RequestBuilders.ProfileApi.DELETE.emailAddress(emailId = match.id),
            DeleteEmailSuccessHandler(onSuccess),
            DeleteEmailErrorHandler(onError)
        )
    }
}
