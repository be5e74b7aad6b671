/*
 * Error response holding a status, a message and per-id detail entries, all defaulting to empty.
 */
package org.garrania.android.models.responsemodels

data class BadRequest(
        var status: String = "",
        var message: String = "",
        var results: ArrayList<BadRequestResult> = arrayListOf()
)
