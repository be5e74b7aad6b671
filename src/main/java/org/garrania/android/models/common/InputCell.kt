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
) {
    /**
     * The other parameter names the profile presenters use: description for title, text for
     * value, additionalText for detail, tapAction for onClick, isExpandCell for isTitleOnly and
     * isPlaceholderCell for isDisabled.
     */
    constructor(title: String? = null, value: String? = null, placeholder: String? = null, onClick: (() -> Unit)? = null,
                description: String? = null, text: String? = null, additionalText: String? = null, tapAction: (() -> Unit)? = null,
                isExpandCell: Boolean? = null, isPlaceholderCell: Boolean? = null) :
            this(isExpandCell ?: false, isPlaceholderCell ?: false, (title ?: description)!!, value ?: text, placeholder ?: "N/A",
                additionalText, onClick ?: tapAction)
}
