/*
 * Fetches the mods class list from ModsService and passes the responses to the view's onSuccess,
 * or the error to its onFailure.
 */
package org.garrania.android.presenters.provider.mods

import org.garrania.android.services.recertification.ModsService
import org.garrania.android.views.provider.mods.IModsClass

class ModsClassPresenter(
    var view: IModsClass.View
): IModsClass.Presenter {

    override fun load() {
        ModsService.getModsClassList(
            { responses ->
                view.onSuccess(responses)
            },{ error ->
                view.onFailure(error)
            }
        )
    }
}
