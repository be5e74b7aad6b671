/*
 * Fetches the education notice after showing loading; the first callback given hides the notice
 * and the second shows it with the value it receives.
 */
package org.garrania.android.presenters.provider.education

import org.garrania.android.services.education.EducationService
import org.garrania.android.views.provider.education.IComponentDetails

class ComponentDetailsPresenter(
    var view: IComponentDetails.View
) : IComponentDetails.Presenter {
    override fun loadNotice() {
        view.load()
        EducationService.getNotice({
            view.hideNotice()
        }, {
            view.showNotice(it)
        })
    }
}
