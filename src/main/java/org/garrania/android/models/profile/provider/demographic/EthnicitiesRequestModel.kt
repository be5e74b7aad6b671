/*
 * Wraps a list of integers; nothing here rejects an empty list or duplicate entries.
 */
package org.garrania.android.models.profile.provider.demographic

data class EthnicitiesRequestModel(
    var ethnicities: List<Int>
)
