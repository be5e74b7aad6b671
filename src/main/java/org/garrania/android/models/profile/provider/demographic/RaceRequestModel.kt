/*
 * Carries a single integer race type; nothing here checks its range.
 */
package org.garrania.android.models.profile.provider.demographic

data class RaceRequestModel(
    var type: Int
)
