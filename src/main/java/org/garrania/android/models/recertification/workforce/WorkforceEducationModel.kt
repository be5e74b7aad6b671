/*
 * Holds one education option: its display label, numeric value and selection flag.
 */
package org.garrania.android.models.recertification.workforce

data class WorkforceEducationModel(
    var label: String,
    var value: Int,
    var selected: Boolean = false
)
