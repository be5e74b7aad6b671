/*
 * Presenter contract for listing selectable ethnicity options and saving one nullable type id;
 * both save callbacks default to no-ops.
 */
package org.garrania.android.views.profile.provider.demographic

import org.garrania.android.models.directory.SelectableModel

interface IEthnicity {
    interface Presenter {
        fun itemSource(): List<SelectableModel>
        fun save(ethnicityTypeId: Int?, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {})
    }
}
