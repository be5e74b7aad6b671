/*
 * Holds a recertification entry with its effective date still as text, and maps it to
 * RecertificationModel.
 */
package org.garrania.android.models.education.recertification

import org.garrania.android.utility.extensionfunctions.toDate

data class RecertificationModelResponse(
    var id: Int,
    var label: String,
    var sortOrder: Int,
    var isActive: Boolean,
    var effectiveDate: String?
) {

    /**
     * A null effectiveDate skips toDate and stays null.
     */
    fun convert(): RecertificationModel = RecertificationModel(
        id,
        label,
        sortOrder,
        isActive,
        effectiveDate?.toDate()
    )
}
