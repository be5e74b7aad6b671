/*
 * Pairs a success flag with a message string as a mutable result.
 */
package org.garrania.android.models.responsemodels

data class ResponseMessage(

    var success: Boolean,
    var message: String
)
