/*
 * Holds the returned page token and result messages, both defaulting to empty.
 */
package org.garrania.android.models.authorizenet.responses

data class GetHostedProfilePageResponse(
        var token: String = "",
        var messages: ArrayList<AuthorizeNetResponseMessage> = ArrayList()
)
