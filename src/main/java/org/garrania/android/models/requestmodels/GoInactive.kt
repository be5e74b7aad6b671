/*
 * Pairs a user id with an application id in one value.
 */
package org.garrania.android.models.requestmodels

data class GoInactive(
    val userId: Int,
    val applicationId: Int
)
