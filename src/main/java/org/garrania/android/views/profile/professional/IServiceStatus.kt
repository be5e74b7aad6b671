/*
 * Presenter contract for listing selectable service-status options and saving one nullable type
 * id; both save callbacks default to no-ops.
 */
package org.garrania.android.views.profile.professional

import org.garrania.android.models.directory.SelectableModel

interface IServiceStatus {
    interface Presenter {
        fun itemSource(): List<SelectableModel>
        fun save(serviceStatusTypeId: Int?, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {})
    }
}
