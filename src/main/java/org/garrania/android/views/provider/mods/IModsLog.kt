/*
 * Presenter load() pairs with a View receiving a ModsLogListResponse or a failure string.
 */
package org.garrania.android.views.provider.mods

import org.garrania.android.models.responsemodels.ModsLogListResponse

interface IModsLog {

    interface Presenter {
        fun load()
    }

    interface View {
        fun onSuccess(result: ModsLogListResponse)
        fun onFailure(reason: String)
    }

}
