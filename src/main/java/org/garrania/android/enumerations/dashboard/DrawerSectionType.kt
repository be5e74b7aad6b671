package org.garrania.android.enumerations.dashboard

/**
 * How a dashboard drawer section is drawn; DrawerSection defaults to ACTION.
 */
enum class DrawerSectionType {
    ACTION,
    AUDIT,
    EMPTY,
    HTML,
    INFO,
    STORE,
    STORE_SAME_COLOR
}
