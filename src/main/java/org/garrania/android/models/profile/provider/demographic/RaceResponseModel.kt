/*
 * Holds one race entry from a response and turns it into a RaceModel through RaceType.from.
 */
package org.garrania.android.models.profile.provider.demographic

import org.garrania.android.enumerations.profile.provider.RaceType

data class RaceResponseModel (var databaseId: Int, var typeId: Int, var value: String?) {

	fun convert(): RaceModel {

		return RaceModel(databaseId, RaceType.from(typeId), value)
	}
}
