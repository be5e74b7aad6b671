package org.garrania.android.views

import org.garrania.android.models.responsemodels.UserApplicationsResponse

/**
 * Interface to handle the user's applications
 */
interface IUserApplications {

    interface View {
        fun load()
        fun cancelLoad()
        fun onSuccess(app: UserApplicationsResponse)
        fun onError(err: String)
    }

    /**
     * Presenter declares no members; it loads the applications when it is built.
     */
    interface Presenter
}
