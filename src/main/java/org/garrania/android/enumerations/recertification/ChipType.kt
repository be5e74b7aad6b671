package org.garrania.android.enumerations.recertification

import org.garrania.android.R

/**
 * Represents the ChipType enum. Public.
 *
 * Enumerates a set of chip types.
 *
 * @property label {String} - The label.
 * @property fontColorId {Int} - Color resource ID of the font color.
 * @property backgroundResourceId {Int} - Resource ID of the background.
 */
enum class ChipType(var label: String, var fontColorId: Int, var backgroundResourceId: Int) {
    /**
     * SUCCESS and COMPLETED use the same colors and differ only in label. backgroundResourceId
     * holds a color resource, just like fontColorId.
     */
    SUCCESS("Success", R.color.registrySuccess6, R.color.registrySuccess1),
    COMPLETED("Completed", R.color.registrySuccess6, R.color.registrySuccess1),
    INFO("Info", R.color.registryInfo6, R.color.registryInfo1),
    WARNING("Warning", R.color.registryWarning6, R.color.registryWarning1)
}
