/*
 * Shared view contract for adding fragments by tag, showing and dismissing loading screens, and
 * displaying alerts.
 */
package org.garrania.android.views.common

import androidx.fragment.app.Fragment

interface IBase {
    interface View {
        fun addFragment(fragment: Fragment, fragmentTag: String)
        /**
         * Calls that leave out the message pass "Loading..." as the text.
         */
        fun presentLoadingScreen(message: String = "Loading...")
        fun dismissLoadingScreen()
        fun displayAlert(title: String, message: String)
    }
}
