/*
 * Pairs an integer email id with a verification code string, without validating either.
 */
package org.garrania.android.models.profile.provider.contact

data class VerifyEmailRequestModel(
    var emailId: Int,
    var verificationCode: String
)
