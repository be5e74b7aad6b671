package org.garrania.android.models.dashboard

/**
 * The status shown beside a dashboard item. Parcels write it by name (see CombinedExam).
 */
enum class DashboardStatusEnum {
    NONE,
    PENDING,
    INCOMPLETE,
    COMPLETE,
    SCHEDULED,
    DECLINED,
    WARNING
}
