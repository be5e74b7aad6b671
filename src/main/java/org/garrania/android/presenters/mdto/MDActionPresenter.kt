package org.garrania.android.presenters.mdto

import org.garrania.android.views.mdto.IMedicalDirectorAction

/**
 * Presenter for the medical director action screen.
 *
 * @constructor
 *
 * @param view View shown to the user
 */
class MDActionPresenter (
    view: IMedicalDirectorAction.View,
    agencyId: String
        ) : IMedicalDirectorAction.Presenter {

    /**
     * Only the view is held; agencyId is not kept by this presenter.
     */
    var view: IMedicalDirectorAction.View = view

}
