/*
 * Describes one application step by its type and status enums, three text fields and an integer
 * sortOrder.
 */
package org.garrania.android.models.recertification

import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepStatusEnum
import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepTypeEnum

/**
 * Every field is required and mutable, and none has a default.
 */
data class ApplicationStepModel(
    var type: ApplicationStepTypeEnum,
    var status: ApplicationStepStatusEnum,
    var title: String,
    var action: String,
    var description: String,
    var sortOrder: Int,
)
