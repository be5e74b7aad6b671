package org.garrania.android.presenters.mdto

import org.garrania.android.views.mdto.IInactiveToActive

/**
 * Presenter for the inactive-to-active screen.
 *
 * @constructor
 *
 * @param view View shown to the user
 */
class InactiveToActivePresenter(
    view: IInactiveToActive.View,
    agencyId: String
) : IInactiveToActive.Presenter {

    /**
     * Only the view is held; the presenter keeps no other state.
     */
    var view: IInactiveToActive.View = view

}
