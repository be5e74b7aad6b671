/*
 * Declares a Presenter that lists SelectableModel options, saves a nullable emsServiceTypeId with
 * optional callbacks, and sets and reads a nullable free-text other value.
 */
package org.garrania.android.views.profile.professional

import org.garrania.android.models.directory.SelectableModel

interface IEmsService {
    interface Presenter {
        fun itemSource(): List<SelectableModel>
        /**
         * onSuccess and onError default to no-op lambdas, so callers may omit either one, and the
         * signature allows a null id.
         */
        fun save(
            emsServiceTypeId: Int?,
            onSuccess: () -> Unit = {},
            onError: (String) -> Unit = {})
        fun setCurrentOther(value: String?)
        fun otherInput(): String?
    }
}
