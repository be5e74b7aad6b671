/*
 * Holds one selectable label, which starts unselected.
 */
package org.garrania.android.models.forms

data class FormSelectionModel (
        var label: String,
        var selected: Boolean = false
)
