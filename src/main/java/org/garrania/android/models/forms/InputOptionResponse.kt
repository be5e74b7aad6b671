/*
 * Holds an option as received, with capitalised field names, and maps it one-to-one onto
 * InputOption.
 */
package org.garrania.android.models.forms

data class InputOptionResponse(
    var Label: String,
    var Other: Boolean,
    var Value: String? = null,
    var Selected: Boolean,
) {
    fun convert() : InputOption {
        return InputOption(
            label = Label,
            other = Other,
            value = Value,
            selected = Selected,
        )
    }
}
