/*
 * Pairs an error status string with its message text.
 */
package org.garrania.android.models.api

data class ErrorResultViewModel(
    var status: String,
    var message: String,
)
