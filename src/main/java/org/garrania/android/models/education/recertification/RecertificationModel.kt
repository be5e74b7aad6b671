/*
 * Holds one recertification entry with a nullable effective date, produced by
 * RecertificationModelResponse.convert.
 */
package org.garrania.android.models.education.recertification

import java.util.Date

data class RecertificationModel(
    var id: Int,
    var label: String,
    var sortOrder: Int,
    var isActive: Boolean,
    var effectiveDate: Date?
)
