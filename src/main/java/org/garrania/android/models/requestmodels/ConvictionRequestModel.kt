/*
 * Holds one JSON Patch replace operation that sets hasCompletedLegalStatus, false by default.
 */
package org.garrania.android.models.requestmodels

data class ConvictionRequestModel(val op: String = "replace", val path: String = "/hasCompletedLegalStatus", val value: Boolean = false)
