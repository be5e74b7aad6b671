package org.garrania.android.models.dashboard

/**
 * Fields are var; label and selection can change after construction.
 */
data class MenuItem(
    var label: String,
    var isTitle: Boolean = false,
    var isSelected: Boolean = false,
    var action: () -> Unit
)
