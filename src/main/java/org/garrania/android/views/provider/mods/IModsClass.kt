/*
 * Presenter load() pairs with a View receiving a ModsClassListResponse or a failure string.
 */
package org.garrania.android.views.provider.mods

import org.garrania.android.models.responsemodels.ModsClassListResponse

interface IModsClass {

    interface Presenter {
        fun load()
    }

    interface View {
        fun onSuccess(result: ModsClassListResponse)
        fun onFailure(reason: String)
    }

}
