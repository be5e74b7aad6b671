/*
 * Holds one dashboard menu row: its label text, header and bold flags, and a no-argument callback.
 */
package org.garrania.android.models.dashboard

data class MenuItem(
    var label: String,
    var isHeader: Boolean = false,
    var isBold: Boolean = false,
    var onItemClick: () -> Unit
)
