/*
 * Pairs a result code with its message text from a response.
 */
package org.garrania.android.models.authorizenet.responses

data class AuthorizeNetResponseMessage(
        var code: String,
        var message: String
)
