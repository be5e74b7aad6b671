/*
 * Presenter contract for race options, whose save takes two id lists, one to add and one to
 * delete, rather than a single id.
 */
package org.garrania.android.views.profile.provider.demographic

import org.garrania.android.models.directory.SelectableModel

interface IRace {
    interface Presenter {
        fun itemSource(): List<SelectableModel>
        fun save(raceTypeIdsToAdd: List<Int>, raceTypeIdsToDelete: List<Int>, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {})
    }
}
