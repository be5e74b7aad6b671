/*
 * Declares a Presenter for choosing a primary employer type from SelectableModel options and
 * saving the nullable id, with callbacks that default to no-ops.
 */
package org.garrania.android.views.profile.professional

import org.garrania.android.models.directory.SelectableModel

interface IPrimaryEmployer {
    interface Presenter {
        fun itemSource(): List<SelectableModel>
        fun save(
            primaryEmployerTypeId: Int?,
            onSuccess: () -> Unit = {},
            onError: (String) -> Unit = {})
        /**
         * setCurrentOther takes a nullable String and otherInput returns one, so both sides of the
         * free-text value allow null.
         */
        fun setCurrentOther(value: String?)
        fun otherInput(): String?
    }
}
