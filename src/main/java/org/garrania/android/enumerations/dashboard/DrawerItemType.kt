package org.garrania.android.enumerations.dashboard

/**
 * How a dashboard drawer row is drawn: with an add button, as store tiles, as plain information,
 * or as the empty placeholder.
 */
enum class DrawerItemType {
    ADD,
    EDUCATION,
    EMPTY,
    INFO,
    RECERT,
    RECERT_AUDIT,
    STORE,
    STORE_SAME_COLOR
}
