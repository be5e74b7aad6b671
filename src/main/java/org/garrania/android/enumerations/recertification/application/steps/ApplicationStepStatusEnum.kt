package org.garrania.android.enumerations.recertification.application.steps

import org.garrania.android.models.dashboard.DashboardStatusEnum

/**
 * Enum of the possible statuses a specific application step can have.
 *
 * @property id {Int} - The id value of the type.
 * @property dashboardStatus {DashboardStatusEnum} - The status associated with the dashboard status type.
 */
enum class ApplicationStepStatusEnum(val id: Int, val dashboardStatus: DashboardStatusEnum) {
    COMPLETE(1, DashboardStatusEnum.COMPLETE),
    PENDING(2, DashboardStatusEnum.PENDING),
    INCOMPLETE(3, DashboardStatusEnum.INCOMPLETE),
    /**
     * INACTIVE, DISABLED and AUDITED all map to NONE, so the dashboard status alone cannot tell
     * them apart.
     */
    INACTIVE(4, DashboardStatusEnum.NONE),
    DISABLED(5, DashboardStatusEnum.NONE),
    REVIEW(6, DashboardStatusEnum.WARNING),
    /**
     * APPROVED shares COMPLETE's dashboard status.
     */
    APPROVED(7, DashboardStatusEnum.COMPLETE),
    DENIED(8, DashboardStatusEnum.DECLINED),
    AUDITED(9, DashboardStatusEnum.NONE);

    companion object {
        /**
         * Ids outside 1..9 throw NoSuchElementException instead of returning a default.
         */
        fun from(id: Int): ApplicationStepStatusEnum {
            for (asse in values())
                if (asse.id == id)
                    return asse
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
