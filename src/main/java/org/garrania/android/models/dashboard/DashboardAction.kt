/*
 * A dashboard action: its type, a count and the callback it runs.
 */
package org.garrania.android.models.dashboard

import org.garrania.android.enumerations.dashboard.DashboardActionType

data class DashboardAction(
    var type: DashboardActionType,
    var count: Int,
    var action: () -> Unit
)
