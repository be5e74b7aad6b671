package org.garrania.android.models.responsemodels

/**
 * Model for reading the response of the version check.
 */
//simply store true or false depending on the response
class VerifyVersionResponse(val success: Boolean) {
}
