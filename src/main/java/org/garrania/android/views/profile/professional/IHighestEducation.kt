/*
 * Declares a Presenter that lists SelectableModel options and saves a nullable
 * highestEducationTypeId, with success and error callbacks that default to no-ops; unlike its
 * sibling contracts, it has no other-input accessors.
 */
package org.garrania.android.views.profile.professional

import org.garrania.android.models.directory.SelectableModel

interface IHighestEducation {
    interface Presenter {
        fun itemSource(): List<SelectableModel>
        fun save(
            highestEducationTypeId: Int?,
            onSuccess: () -> Unit = {},
            onError: (String) -> Unit = {})
    }
}
