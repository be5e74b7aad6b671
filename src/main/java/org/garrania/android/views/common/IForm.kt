/*
 * Declares a form view that attaches files, shows loading screens, and hosts or clears selection
 * fragments, with an empty Presenter.
 */
package org.garrania.android.views.common

import androidx.fragment.app.Fragment

interface IForm {
    interface View {
        fun attachFile()
        /**
         * Unlike IBase.View, no default message is declared, so every caller must pass one.
         */
        fun presentLoadingScreen(message: String)
        fun dismissLoadingScreen()
        fun addSelectionFragment(fragment: Fragment, fragmentTag: String)
        fun clearSelection()
    }
    interface Presenter {
    }
}
