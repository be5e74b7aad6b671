/*
 * Maintenance state, unblocked with a fixed default message unless values are given.
 */
package org.garrania.android.models.publicmodels

data class MaintenanceModel(
    var blocked: Boolean = false,
    var message: String = "Under Maintenance"
)
