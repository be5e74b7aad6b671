/*
 * Declares a Presenter for choosing a primary responsibility type from SelectableModel options and
 * saving the nullable id, with callbacks that default to no-ops.
 */
package org.garrania.android.views.profile.professional

import org.garrania.android.models.directory.SelectableModel

interface IPrimaryResponsibility {
    interface Presenter {
        fun itemSource(): List<SelectableModel>
        fun save(
            primaryResponsibilityTypeId: Int?,
            onSuccess: () -> Unit = {},
            onError: (String) -> Unit = {})
        /**
         * setCurrentOther accepts null and otherInput may return null, so callers must handle a
         * missing free-text value.
         */
        fun setCurrentOther(value: String?)
        fun otherInput(): String?
    }
}
