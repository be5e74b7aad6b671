/*
 * Lets a view receive an item click together with a lambda action, while Presenter declares
 * nothing.
 */
package org.garrania.android.views.common

interface IAction {
    interface View {
        fun actionItemClicked(actionToTake: () -> Unit)
    }
    interface Presenter {

    }
}
