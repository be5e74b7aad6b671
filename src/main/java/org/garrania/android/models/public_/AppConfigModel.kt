/*
 * Holds app configuration with a default for every field, allowing no-argument construction.
 */
package org.garrania.android.models.public_

import org.garrania.android.models.publicmodels.MaintenanceModel

/**
 * Defaults leave all four feature toggles false and access rights empty.
 */
data class AppConfigModel(
    var failedAccessRightsMessage: String = "",
    var token: String = "",
    var maintenance: MaintenanceModel = MaintenanceModel(true, "Under Maintenance"),
    var accessRights: List<Int> = emptyList(),
    var featureToggles: FeatureTogglesModel = FeatureTogglesModel(
        false, false, false, false
    )
)
