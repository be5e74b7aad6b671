/*
 * Defines a view that can only be asked to refresh, plus an empty Presenter.
 */
package org.garrania.android.views.agency

interface ISkillVerifications {
    interface View {
        fun refreshScreen()
    }
    interface Presenter {

    }
}
