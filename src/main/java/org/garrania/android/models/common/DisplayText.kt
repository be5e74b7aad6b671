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
    /**
     * The other parameter names callers use: fontSize for size, isBold for bold, isArrow for
     * disclosure, subText for caption, colorId for color, and onClick, onClickListener or
     * setIsClickable for action. colorSubText (the caption's colour) has no property here: the
     * caption keeps the colour of its layout.
     */
    constructor(text: String?, size: Float? = null, bold: Boolean? = null, fontSize: Float? = null, isBold: Boolean? = null,
                isArrow: Boolean? = null, subText: String? = null, colorSubText: Int? = null, colorId: Int? = null,
                action: (() -> Unit)? = null, onClick: (() -> Unit)? = null, onClickListener: (() -> Unit)? = null,
                setIsClickable: (() -> Unit)? = null) :
            this(text!!, fontSize ?: size ?: 14f, isBold ?: bold ?: false, color = colorId ?: R.color.registryPrimaryLabel,
                    action = action ?: onClick ?: onClickListener ?: setIsClickable ?: {}, disclosure = isArrow ?: false, caption = subText)
}
