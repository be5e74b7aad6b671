/*
 * Fetches the user's applications as soon as the presenter is constructed, showing loading first,
 * then caching the result on the session and passing it, or the error, to the view.
 */
package org.garrania.android.presenters.provider.application

import org.garrania.android.models.UserSession
import org.garrania.android.models.responsemodels.UserApplicationsResponse
import org.garrania.android.services.UserService
import org.garrania.android.views.IUserApplications

class UserApplicationsPresenter(
    var view: IUserApplications.View
) : IUserApplications.Presenter {

    init{
        view.load()
        UserService.getApplications({
            UserSession.certification.userApplications = it
            view.onSuccess(it)
        }, {
            view.onError(it)
        })
    }
}
