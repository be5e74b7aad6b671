/*
 * Patch operation that by default replaces the assigned hours with value.
 */
package org.garrania.android.models.requestmodels

data class PatchRequestModel(
    val op: String = "replace",
    val path: String = "/assignedHours",
    val value: Any
)
