/*
 * Models one drawer entry: labels, an optional bitmap or icon resource id, its type, the callback
 * run on click, a status and an out-of-stock flag. A secondary constructor maps many alternative
 * parameter names onto these same properties.
 */
package org.garrania.android.models.dashboard

import android.graphics.Bitmap
import org.garrania.android.enumerations.dashboard.DrawerItemType

/**
 * In the secondary constructor, the first non-null name in each group wins. For example, title
 * null and text "Orders" gives label "Orders". If no label, type or action is given under any
 * name, !! throws NullPointerException. outOfStock ends up true if any of outOfStock, isOutOfStock
 * or disable is true, and status falls back to NONE.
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
) {
    /**
     * The other parameter names the presenters build items with; each fills the property it
     * stands for (title/text/itemLabel the label, itemType/style/drawerItemType the type, ...).
     */
    constructor(
        statusLabel: String? = null, title: String? = null, subtitle: String? = null, image: Bitmap? = null, icon: Int? = null,
        type: DrawerItemType? = null, action: (() -> Unit)? = null, status: DashboardStatusEnum? = null, outOfStock: Boolean = false,
        text: String? = null, itemLabel: String? = null, subTitle: String? = null, itemSubLabel: String? = null,
        secondaryTitle: String? = null, body: String? = null, iconImage: Int? = null, itemType: DrawerItemType? = null,
        style: DrawerItemType? = null, drawerItemType: DrawerItemType? = null, callback: (() -> Unit)? = null,
        clickHandler: (() -> Unit)? = null, onClick: (() -> Unit)? = null, toolTip: DashboardStatusEnum? = null,
        dashboardStatus: DashboardStatusEnum? = null, dashboardStatusEnum: DashboardStatusEnum? = null,
        isOutOfStock: Boolean = false, disable: Boolean = false,
    ) : this(statusLabel, (title ?: text ?: itemLabel)!!, subtitle ?: subTitle ?: itemSubLabel ?: secondaryTitle ?: body,
        image, icon ?: iconImage, (type ?: itemType ?: style ?: drawerItemType)!!, (action ?: callback ?: clickHandler ?: onClick)!!,
        status ?: toolTip ?: dashboardStatus ?: dashboardStatusEnum ?: DashboardStatusEnum.NONE, outOfStock || isOutOfStock || disable)
}
