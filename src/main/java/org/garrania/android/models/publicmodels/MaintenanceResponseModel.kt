/*
 * Maintenance response whose message may be null; convert produces a MaintenanceModel.
 */
package org.garrania.android.models.publicmodels

data class MaintenanceResponseModel(
    var blocked: Boolean,
    var message: String?
) {

    /**
     * A null message falls back to the same default text that MaintenanceModel uses.
     */
    fun convert() = MaintenanceModel(
        blocked, message ?: "Under Maintenance"
    )
}
