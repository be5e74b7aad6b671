/*
 * Groups drawer items under a title, with optional header and footer buttons, an info string and a
 * type that defaults to ACTION.
 */
package org.garrania.android.models.dashboard

import org.garrania.android.enumerations.dashboard.DrawerSectionType

data class DrawerSection(
    var title: String,
    var headerButton: DrawerSectionButton? = null,
    var footerButton: DrawerSectionButton? = null,
    var items: MutableList<DrawerItem> = mutableListOf(),
    var type: DrawerSectionType = DrawerSectionType.ACTION,
    var info: String? = null
)
