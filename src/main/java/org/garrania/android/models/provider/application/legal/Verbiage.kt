/*
 * Holds a piece of text with its id and creation details, all defaulted so it can be built without
 * arguments.
 */
package org.garrania.android.models.provider.application.legal

import org.garrania.android.models.responsemodels.ResponseWrappers

data class Verbiage(
    var id: Int =0,
    var value: String = "",
    var createdOn: String = "",
    var createdBy: ResponseWrappers.IntWrapper = ResponseWrappers.IntWrapper()
)
