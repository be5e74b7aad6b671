/*
 * Pairs an error id with its message text.
 */
package org.garrania.android.models.api

data class ErrorResultModel(
    var id: String,
    var message: String
)
