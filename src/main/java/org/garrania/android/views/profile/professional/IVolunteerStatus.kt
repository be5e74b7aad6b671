/*
 * Presenter contract for listing selectable volunteer-status options and saving one nullable type
 * id; both save callbacks default to no-ops.
 */
package org.garrania.android.views.profile.professional

import org.garrania.android.models.directory.SelectableModel

interface IVolunteerStatus {
    interface Presenter {
        fun itemSource(): List<SelectableModel>
        fun save(volunteerStatusTypeId: Int?, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {})
    }
}
