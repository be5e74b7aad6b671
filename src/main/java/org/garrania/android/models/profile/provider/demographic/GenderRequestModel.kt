/*
 * Carries a single integer gender type; nothing here checks its range.
 */
package org.garrania.android.models.profile.provider.demographic

data class GenderRequestModel(
    var type: Int
)
