/*
 * Mutable record of recertification fields, with ids defaulting to -1 and dates to empty strings.
 */
package org.garrania.android.models.requestmodels

data class RecertModelChange (var id: Int = -1, var levelId: Int = -1, var lastAccessedDate: String = "", var lastRecertificationDate: String = "", var rollingRecertDate: String = "", var activeModelId: Int = -1)
