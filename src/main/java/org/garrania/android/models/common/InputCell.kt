package org.garrania.android.models.common

/**
 * Every field except title has a default, so callers must always supply title.
 */
data class InputCell(
    var isTitleOnly: Boolean = false,
    var isDisabled: Boolean = false,
    var title: String,
    var value: String? = null,
    var placeholder: String = "N/A",
    var detail: String? = null,
    var onClick: (() -> Unit)? = null
)
