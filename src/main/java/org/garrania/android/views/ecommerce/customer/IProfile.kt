/*
 * Declares a profile editor: the Presenter builds a Form and accepts entered values as a map with
 * nullable String keys, and the View adds fragments, shows or hides loading, reports save errors
 * and refreshes its adapter.
 */
package org.garrania.android.views.ecommerce.customer

import androidx.fragment.app.Fragment
import org.garrania.android.models.forms.Form

interface IProfile {
    interface Presenter {
        // Data Sources
        fun profileForm(): Form

        // Internal
        fun updateProfile(json: Map<String?, Any>)
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Internal
        fun dismissLoadingScreen()
        fun presentLoadingScreen(message: String)
        fun saveError(message: String)

        // Interface Controlled
        fun updateAdapter()
    }
}
