/*
 * Groups levels under one education entry and looks up a level by its id.
 */
package org.garrania.android.models.mdto.to

data class TOEducationModel(
        var id: Int = 0,
        var label: String = "",
        var sortOrder: Int = 0,
        var level: List<TOLevelModel> = ArrayList()
) {
    // first throws NoSuchElementException when no level matches, including on an empty list.
    fun getTOLevelsFromRegId(levelId: Int): TOLevelModel {
        return level.first { it.id == levelId }
    }
}
