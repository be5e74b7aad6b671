/*
 * Carries received app configuration and maps it to AppConfigModel, delegating maintenance and
 * feature toggles to their own convert methods.
 */
package org.garrania.android.models.public_

import org.garrania.android.models.publicmodels.MaintenanceResponseModel

data class AppConfigResponseModel(
    var failedAccessRightsMessage: String,
    var token: String,
    var maintenance: MaintenanceResponseModel,
    var accessRights: List<Int>,
    var featureToggles: FeatureTogglesResponseModel
) {

    /**
     * Passes the accessRights list reference through without copying it.
     */
    fun convert(): AppConfigModel {
        return AppConfigModel(
            this.failedAccessRightsMessage,
            this.token,
            this.maintenance.convert(),
            this.accessRights,
            this.featureToggles.convert()
        )
    }
}
