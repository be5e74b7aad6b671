/*
 * Links a record id to its application status id.
 */
package org.garrania.android.models.responsemodels

data class RosterAppStatusResponse(

    val id: Int,
    val applicationStatusId: Int
)
