/*
 * Carries a recertification application step with numeric type and status ids, and builds the
 * enum-typed ApplicationStepModel from it.
 */
package org.garrania.android.models.recertification

import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepStatusEnum
import org.garrania.android.enumerations.recertification.application.steps.ApplicationStepTypeEnum

data class ApplicationStepResponse(
    var typeId: Int,
    var statusId: Int,
    var title: String,
    var action: String,
    var description: String,
    var sortOrder: Int
) {
    /**
     * Only typeId and statusId are mapped, via each enum's from; title, action, description and
     * sortOrder pass through as-is.
     */
    fun convert(): ApplicationStepModel {
        return ApplicationStepModel(
            ApplicationStepTypeEnum.from(typeId),
            ApplicationStepStatusEnum.from(statusId),
            this.title,
            this.action,
            this.description,
            this.sortOrder
        )
    }
}
