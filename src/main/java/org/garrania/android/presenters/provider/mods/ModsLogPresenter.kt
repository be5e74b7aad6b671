/*
 * Requests the mods log list from ModsService and forwards the responses to the view's onSuccess,
 * or the error to onFailure.
 */
package org.garrania.android.presenters.provider.mods

import org.garrania.android.services.recertification.ModsService
import org.garrania.android.views.provider.mods.IModsLog

class ModsLogPresenter(
    var view: IModsLog.View
): IModsLog.Presenter {

    override fun load() {
        ModsService.getModsLogList(
            { responses ->
                view.onSuccess(responses)
            }
        ) { error ->
                view.onFailure(error)
            }
    }
}
