/*
 * One detail entry of a BadRequest, holding an id and its message.
 */
package org.garrania.android.models.responsemodels

data class BadRequestResult(
    var id: String = "",
    var message: String = ""
)
