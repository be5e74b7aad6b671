/*
 * Wraps a list of RaceRequestModel entries in one request object.
 */
package org.garrania.android.models.profile.provider.demographic

data class RacesRequestModel (var races: List<RaceRequestModel>)
