/*
 * Wraps a list of errors, each carrying violation type, message, hours and validity.
 */
package org.garrania.android.models.requestmodels

data class Errors(
    val messages: ArrayList<Error>
) {
    data class Error(
        val violationType: Int,
        val message: String,
        val availableHours: Double,
        val isValid: Boolean
    )
}
