/*
 * Groups an id and a levelId with a rollingRecertDate string.
 */
package org.garrania.android.models.requestmodels

data class AddAttendeeRequestModel (val id: Int, val levelId: Int, val rollingRecertDate: String)
