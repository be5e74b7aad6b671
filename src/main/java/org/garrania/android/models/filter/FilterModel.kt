/*
 * Holds one filter option with its type, label, integer value and whether it is selected.
 */
package org.garrania.android.models.filter

import org.garrania.android.enumerations.filter.FilterTypeEnum

data class FilterModel (
        var type: FilterTypeEnum,
        var label: String,
        var value: Int,
        var isSelected: Boolean
)
