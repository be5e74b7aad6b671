/*
 * Declares a Presenter that supplies profile rows as pairs of DisplayText, where the second may be
 * null, and a View that adds fragments, shows or hides a loading screen and refreshes its adapter.
 */
package org.garrania.android.views.ecommerce.customer

import androidx.fragment.app.Fragment
import org.garrania.android.models.common.DisplayText

interface ICustomer {
    interface Presenter {
        // Data Sources
        fun profileItemSource(): List<Pair<DisplayText, DisplayText?>>
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Internal
        fun dismissLoadingScreen()
        fun presentLoadingScreen(message: String)
        fun updateAdapter()
    }
}
