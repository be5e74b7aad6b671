/*
 * Holds one level with a mutable list of Component items, which is empty by default.
 */
package org.garrania.android.models.mdto.to

import org.garrania.android.models.provider.education.components.Component

data class TOLevelModel(
        var id: Int = 0,
        var levelName: String = "",
        var sortOrder: Int = 0,
        var component: MutableList<Component> = ArrayList()
) {

}
