package org.garrania.android.models.dashboard

import android.graphics.Bitmap
import org.garrania.android.enumerations.dashboard.DrawerItemType

/**
 * Only label, type and action are required; status defaults to NONE, outOfStock to false.
 */
data class DrawerItem(
    var statusLabel: String? = null,
    var label: String,
    var subLabel: String? = null,
    var image: Bitmap? = null,
    var icon: Int? = null,
    var type: DrawerItemType,
    var action: () -> Unit,
    var status: DashboardStatusEnum = DashboardStatusEnum.NONE,
    var outOfStock: Boolean = false,
)
