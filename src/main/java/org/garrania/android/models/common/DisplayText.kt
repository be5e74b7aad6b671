package org.garrania.android.models.common

import org.garrania.android.R

/**
 * color is an R.color resource ID, not a packed color value, and action defaults to a no-op.
 */
data class DisplayText(
        var text: String,
        var size: Float = 14f,
        var bold: Boolean = false,
        var italic: Boolean = false,
        var color: Int = R.color.registryPrimaryLabel,
        var action: () -> Unit = {},
        var disclosure: Boolean = false,
        var caption: String? = null,
        var background: Int? = null
) {
}
