/*
 * Plain data holder pairing a user token with an endpoint string.
 */
package org.garrania.android.models.requestmodels

data class EducationTokenModel (
    val UserToken: String,
    val Endpoint: String
)
